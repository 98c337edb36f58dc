/*
 * Sends one SMS text message through the Wireless Messaging API on whatever thread runs it, then
 * reports success or failure through Game.showMessage.
 */
package game.nothing.main;

import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import javax.microedition.io.Connector;

import game.nothing.Strings;

// 送信スレッド
public final class SmsSender implements Runnable
{
	private final String address;
	private final String text;
	
	SmsSender(final String address, final String text)
	{
		this.address = address;
		this.text = text;
	}
	
	public final void run()
	{
		try	{
			final MessageConnection connection = (MessageConnection)Connector.open(address);
			final TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
			// The same string both opens the connection and addresses the message.
			message.setAddress(address);
			message.setPayloadText(text);
			connection.send(message);
			connection.close();
			// Reached only after send returns without throwing.
			Game.showMessage(Strings.messageSent);
		} catch (final Exception e)
		{
			// Any exception from opening, building or sending lands here, so the user sees a
			// failure notice instead of the thread dying.
			Game.showMessage(Strings.messageNotSent);
		}
	}
}
