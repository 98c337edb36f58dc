// Stand-in for the Wireless Messaging API (JSR 120), which no registry serves: the members SmsSender calls.
package javax.wireless.messaging;

public interface TextMessage extends Message {
    void setPayloadText(String text);
}
