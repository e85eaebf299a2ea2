/**
 * Turns a string into hex-dump lines: eight two-digit hex codes per row, followed by the same
 * eight characters. Printable ASCII is shown as is and anything else as a dot.
 */
public class HexDumper {
	public HexDumper() {}

	public String hexDump(String strContent) {
		StringBuffer strHex = new StringBuffer();
		StringBuffer strDump = new StringBuffer();
		int len = strContent.length();
		int i;
		for (i = 0; i < len; i++) {
			int iValue = strContent.charAt(i);
			if (iValue < 0) {
				iValue = 256 + iValue;
			}
			String strBuf = Integer.toHexString(iValue);
			if (strBuf.length() == 1) {
				strBuf = "0" + strBuf;
			}
			strHex.append(strBuf);
			if (iValue > 31 && iValue < 127) {
				strDump.append(strContent.charAt(i));
			} else {
				strDump.append(".");
			}
			// Every eighth character ends a row by appending its text column. Other characters are
			// followed by a single separating space.
			if ((i + 1) % 8 == 0) {
				strHex.append("  " + strDump + "\n");
				strDump = new StringBuffer();
			} else {
				strHex.append(" ");
			}
		}
		// A short last row is padded with three spaces for each missing code so its text column
		// lines up. For example, two characters add six pads.
		if (i % 8 != 0) {
			for (int k = 0; k < 8 - (i % 8); k++) {
				strHex.append("   ");
			}
			strHex.append(" " + strDump + "\n");
		}
		return strHex.toString();
	}
}
