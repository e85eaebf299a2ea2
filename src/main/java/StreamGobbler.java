/*
 * Runs as a thread that copies a stream's characters, decoded with the platform default charset,
 * into a shared StringBuffer until end of stream. A read failure appends an error note instead.
 */
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamGobbler extends Thread {
	StringBuffer output;
	InputStreamReader reader;

	public StreamGobbler(InputStream stream, StringBuffer outStringBuffer) {
		output = outStringBuffer;
		reader = new InputStreamReader(stream);
	}

	public void run() {
		try {
			int c;
			while (-1 != (c = reader.read())) {
				output.append((char) c);
			}
		} catch (Exception e) {
			output.append("\nRead error:" + e.getMessage());
		}
	}

	public int getLength() {
		return output.length();
	}
}
