package app.format;

import app.form.CodeMap;
import app.packet.Message;
import app.packet.MessageKey;

/**
 * One row of a list: a router object's message with the code map it belongs to, its key, and the
 * index it keeps in a table. Java, so that Kotlin reads the getters as properties and still calls
 * setIndex.
 */
public class FileNode {
    private final Message message;
    private final CodeMap codeMap;
    private int index = -1;

    public FileNode(Message message, CodeMap codeMap) {
        this.message = message;
        this.codeMap = codeMap;
    }

    public Message getMessage() {
        return message;
    }

    /** The message the row's values are read from. */
    public Message getContext() {
        return message;
    }

    /** The row's values, or null for a message that carries none. */
    public Message getContent() {
        return message.isEmpty() ? null : message;
    }

    public CodeMap getCodeMap() {
        return codeMap;
    }

    public MessageKey getKey() {
        return MessageKey.Companion.keyOf(message);
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
