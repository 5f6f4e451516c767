package app.packet;

/**
 * A request together with what to do with its reply: Connection.sendHandler sends the message and
 * calls the callback with the router's reply to it.
 */
public class MessageHandler {

	public interface Callback {
		void onMessage(Message reply);
	}

	private final Message message;
	private Callback callback;

	public MessageHandler(Message message) {
		this.message = message;
	}

	public Message getMessage() {
		return message;
	}

	public Callback getCallback() {
		return callback;
	}

	public void setCallback(Callback callback) {
		this.callback = callback;
	}

	public void setOnReplyListener(Callback callback) {
		setCallback(callback);
	}
}
