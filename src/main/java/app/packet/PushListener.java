package app.packet;

import app.constants.ValueKey;

import java.util.Arrays;

/**
 * A listener for messages the router pushes without being asked (updates of a subscribed path):
 * registered with Connection.addListener, it gets each pushed message whose IDS are its ids.
 */
public class PushListener {

	private final int[] ids;
	private MessageHandler.Callback listener;

	public PushListener(int[] ids) {
		this.ids = ids;
	}

	public void setListener(MessageHandler.Callback listener) {
		this.listener = listener;
	}

	public boolean matches(Message message) {
		return Arrays.equals(ids, message.getIntArrayValueOr(ValueKey.IDS, new int[0]));
	}

	public void onMessage(Message message) {
		if (listener != null) {
			listener.onMessage(message);
		}
	}
}
