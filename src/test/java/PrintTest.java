import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** Job 8: printing, on the path that leaves no dialog open (no printer, or the print dialog cancelled). */
public class PrintTest extends PIEditTestSupport {

	@Test
	public void printWithoutAPrinterAbortsAndOpensNoWindow() throws Exception {
		print("line\n");
		print(""); // an empty document too
	}

	private void print(String content) throws Exception {
		open("a" + session.getDocuments().size() + ".txt", content);
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		System.setOut(new PrintStream(log, true));
		try {
			menu("Print");
		} finally {
			System.setOut(out);
		}
		assertEquals("PrintManager started.\nPrinting aborted.\nPrintManager exited.\n", log.toString());
		for (Window w : Window.getWindows())
			assertFalse(w instanceof PrintManager && w.isShowing());
	}
}
