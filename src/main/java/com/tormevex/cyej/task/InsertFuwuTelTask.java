/*
 * Writes one service-call record into the local call log on whatever thread runs it, reading seven
 * string fields from the map by fixed keys and passing them to DBLogic.insertCalllog.
 */
package com.tormevex.cyej.task;

import com.tormevex.cyej.database.dblogic.DBLogic;

import java.util.HashMap;

/**
 * 
 * 保存服务终端呼叫
 * 
 */
public class InsertFuwuTelTask implements Runnable{
	
	DBLogic db ;
	HashMap<String, String> map;
	public InsertFuwuTelTask(DBLogic db, HashMap<String, String> map) {
		this.db = db;
		this.map = map;
	}
	
	@Override
	public void run() {
		
		// A key that is absent from the map becomes null for that column.
		String phoneNumber = map.get("phoneNumber");
		String name = map.get("name");
		String company = map.get("company");
		String callstate = map.get("callstate");
		String time = map.get("time");
		String fk = map.get("fk");
		String type = map.get("type");
		db.insertCalllog(phoneNumber, name, company, callstate, time, fk, type);
	}
}
