/*
 * Counts down the frame's counter on every dispatched AWT event and sets its stop flag once the
 * counter drops below zero.
 */
import java.awt.AWTEvent;
import java.awt.event.AWTEventListener;

class CounterListener implements AWTEventListener {
	CanciJFrame frame;

	public CounterListener(CanciJFrame frame) {
		this.frame = frame;
	}

	public void eventDispatched(AWTEvent evt) {
		frame.counter--;
		if (frame.counter < 0) {
			frame.stop = true;
		}
	}
}
