// Stand-in sms: connection for MicroEmulator, whose Connector looks up org.microemu.cldc.<scheme>.Connection.
// It records each message in `sent` and prints it instead of sending it.
package org.microemu.cldc.sms;

import java.io.IOException;
import java.util.Vector;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.cldc.ClosedConnection;

public class Connection implements ClosedConnection, MessageConnection {
    public static final Vector sent = new Vector();

    public javax.microedition.io.Connection open(String name) throws IOException {
        return new Connection();
    }

    public Message newMessage(String type) {
        if (!TEXT_MESSAGE.equals(type)) {
            throw new IllegalArgumentException(type);
        }
        return new Sms();
    }

    /**
     * Unlike WMA, where send throws IOException on a closed connection, this send never checks,
     * and close() does nothing.
     */
    public void send(Message message) throws IOException {
        Sms m = (Sms) message;
        sent.addElement(m.address + " " + m.text);
        System.out.println("sms to " + m.address + ": " + m.text);
    }

    public void close() {
    }

    private static final class Sms implements TextMessage {
        String address;
        String text;

        public void setAddress(String address) {
            this.address = address;
        }

        public void setPayloadText(String text) {
            this.text = text;
        }
    }
}
