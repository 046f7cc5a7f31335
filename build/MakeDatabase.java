import com.tormevex.cyej.DES.DES;

import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Build tool, not part of the app: encrypts the plain cyej.db with the app's own DES class into
 * res/raw/cyej and writes the generated key, Java-serialized, into res/raw/cyj, the two files
 * ShowFrontActivity decrypts.
 * Usage: java --add-exports java.base/com.sun.crypto.provider=ALL-UNNAMED -cp target/classes
 *        build/MakeDatabase.java plain.db src/main/res/raw/cyej src/main/res/raw/cyj
 */
public class MakeDatabase {

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("usage: MakeDatabase <plain cyej.db> <out cyej> <out cyj>");
			System.exit(2);
		}
		DES des = new DES();
		byte[] data = des.encrypt(Files.readAllBytes(Paths.get(args[0])));
		if (data == null || des.getKey() == null) {
			System.err.println("DES.encrypt failed (is com.sun.crypto.provider exported?)");
			System.exit(1);
		}
		Files.write(Paths.get(args[1]), data);
		ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(args[2]));
		oos.writeObject(des.getKey());
		oos.close();
	}
}
