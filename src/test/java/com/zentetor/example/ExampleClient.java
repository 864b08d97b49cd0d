package com.zentetor.example;

import com.zentetor.common.messaging.FrysMessagingClient;

/**
 * The library's example: sends an ExampleDetail through a handler of FrysServicesConfig.xml and
 * prints what comes back.
 * Arguments: [handler id, default ExampleHttpSend] [text, default "world"].
 * ExampleHttpSend needs the web app running (mvn jetty:run) and prints the reply it sends.
 * ExampleJmsSend puts the message on the queue, and the JMS_LISTEN entry's processor, started
 * in this JVM, prints what it receives.
 */
public class ExampleClient {

	public static void main(String[] args) throws Exception {
		String handlerId = args.length > 0 ? args[0] : "ExampleHttpSend";
		String text = args.length > 1 ? args[1] : "world";
		ExampleDetail detail = new ExampleDetail("key-1", text);

		Object reply = FrysMessagingClient.getInstance().processMessage(handlerId, detail, "example-client", "example-shop");
		System.out.println("Reply: " + reply);

		// a JMS listener in this JVM gets its message a moment later
		for (int i = 0; i < 50 && ExampleProcessor.received.isEmpty() && handlerId.indexOf("Jms") > -1; i++) {
			Thread.sleep(100);
		}
		System.exit(0);
	}
}
