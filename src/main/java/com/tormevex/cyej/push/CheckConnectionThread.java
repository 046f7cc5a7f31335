/*
 * Runs a background loop that asks the service to reconnect while the static connector or session
 * is missing or inactive. It waits 30 seconds between attempts and stops once both are up.
 */
package com.tormevex.cyej.push;

import com.tormevex.cyej.service.CYEJService;

public class CheckConnectionThread extends Thread{
	public boolean isrunning = true;
	CYEJService cyejservice;
	public CheckConnectionThread(CYEJService cyejservice){
		this.cyejservice = cyejservice;
	}
	@Override
	public void run() {
		while(isrunning){
			if(CYEJService.connector == null || !CYEJService.connector.isActive() || CYEJService.session == null || !CYEJService.session.isConnected()){				
				cyejservice.connectServer();
				try {
					sleep(30 * 1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}else{
				// Ending the loop here means the thread exits after its first healthy check.
				isrunning = false;
			}
		}
	}
}
