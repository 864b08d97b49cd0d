/*
 * Listens on a service's JMS queue and hands each received text message to the service's request
 * processor. initService runs setupPTP, which looks up the factory and queue through JNDI, opens
 * one connection and one session held in fields, starts the connection and registers a QListener
 * on a receiver. QListener parses each message with the service's send class, then loads and runs
 * the configured processor on it. sendMessage puts an XML message on the same queue through its
 * own session on the shared connection, so initService must have succeeded first.
 */
package com.zentetor.common.messaging.impl;

import com.zentetor.common.logger.Log;
import com.zentetor.common.messaging.FrysMessageParser;
import com.zentetor.common.messaging.FrysMessageProcessor;
import com.zentetor.common.messaging.FrysXMLMessageCreator;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Message;
import javax.jms.MessageListener;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueReceiver;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Message Listener for all types of JMS services that doesn't expects any
 * returning message.
 * 
 *
 */

public class FrysJmsMessageListener implements FrysMessageHandler {
	static Log logger = null;
	public FrysServiceType serviceType = null;
	/**
	 * Opened once in setupPTP and shared by the listener's session and by every send session.
	 */
	QueueConnection conn;
	QueueSession session;
	Queue que;

	/**
	 * Constructor
	 * 
	 * @throws FrysMsgException
	 */
	public FrysJmsMessageListener() throws FrysMsgException {
		super();
		if (logger == null)
			logger = new Log("JMS", FrysJmsMessageListener.class.getName());

	}

	public void setServiceType(FrysServiceType type) {
		this.serviceType = type;
	}

	public FrysServiceType getServiceType() {
		return serviceType;
	}

	public void initService() throws FrysMsgException {
		setupPTP();
	}

	public void stopService() throws FrysMsgException {
		try {
			stop();
		} catch (Exception ee) {
			throw new FrysMsgException(ee.toString());
		}
	}

	private void setupPTP() throws FrysMsgException {
		logger.debug("Begin setup for JMS Handler " + serviceType.getId());
		// Becomes true only after the listener is registered; until then the finally block treats
		// the setup as failed.
		boolean started = false;
		try {

			InitialContext jndiContext = null;

			if (serviceType.getJmsProviderUrl() != null) {
				Properties props = new Properties();
				props.setProperty(Context.INITIAL_CONTEXT_FACTORY,
						"org.jnp.interfaces.NamingContextFactory");
				props.setProperty(Context.URL_PKG_PREFIXES, serviceType
						.getJnsPackagePrefix());
				props.setProperty(Context.PROVIDER_URL, serviceType
						.getJmsProviderUrl());
				jndiContext = new InitialContext(props);
			} else {
				jndiContext = new InitialContext();
			}

			QueueConnectionFactory qcf = (QueueConnectionFactory) jndiContext
					.lookup(serviceType.getJmsConnFactoryContext());
			conn = qcf.createQueueConnection();
			session = conn
					.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
			que = (Queue) jndiContext.lookup(serviceType.getJmsQueueContext());
			// Delivery begins once the connection is started and startListener has attached the
			// listener.
			conn.start();
			logger.debug("Queue connection started");
			startListener();
			started = true;
		} catch (JMSException e) {
			throw new FrysMsgException(e.toString());
		} catch (NamingException ne) {
			throw new FrysMsgException(ne.toString());
		} finally {
			// A connection opened before a failed step is closed again.
			try {
				if (!started && conn != null)
					conn.close();
			} catch (JMSException ce) {
			}
		}
	}

	/**
	 * Synchronized so that concurrent calls create their receivers one at a time on the shared
	 * session; each call adds another receiver and QListener.
	 */
	public synchronized void startListener() throws FrysMsgException {
		if (que == null) {
			logger.error("Null Queue to start listening");
			throw new FrysMsgException("Null Queue");

		}
		try {
			QueueReceiver receiver = session.createReceiver(que);

			QListener listener = new QListener();
			receiver.setMessageListener(listener);
			logger.debug("QListener started");
		} catch (Exception ee) {
			logger.error(ee, "Error starting QListener");
			throw new FrysMsgException(ee.toString());
		}
	}

	/**
	 * Sends Message to the server setup for this service type.
	 * 
	 * @param msgSource
	 *            the msg object contain the origin information.
	 * @param msgDetail
	 *            the detail object to include in the message.
	 * @param shopName
	 *            the destination store.
	 * @throws FrysMsgException
	 */

	public Object sendMessage(Object msgDetail, String msgSource,
			String shopName) throws FrysMsgException {
		// Always wraps the detail, whatever the service type is configured with.
		return sendMessage(msgDetail, msgSource, shopName, true);
	}

	public Object sendMessage(Object msgDetail, String msgSource,
			String shopName, boolean wrapped) throws FrysMsgException {
		Object object = null;
		if (msgDetail == null) {
			throw new FrysMsgException("Null Input Object for message detail");
		}

		try {
			sendTextMsg(FrysXMLMessageCreator.getXMLMessage(serviceType
					.getSendClassName(), FrysServicesFactory.getInstance().getHostName(),
					FrysServicesFactory.getInstance().getHostName(), msgSource, "",
					shopName, "", msgDetail, wrapped));
			// Success is reported as null, unlike the handler classes.
			object = null;
		} catch (Exception ee) {
			throw new FrysMsgException(ee.toString());
		}

		return object;
	}

	/**
	 * Needs conn from a successful setupPTP; it uses the same queue the listener reads.
	 */
	public void sendTextMsg(String msg) throws JMSException, NamingException {

		// A session of its own: the listener's session belongs to the thread that delivers
		// messages to it.
		QueueSession sendSession = conn.createQueueSession(false, QueueSession.AUTO_ACKNOWLEDGE);
		try {
			QueueSender sender = sendSession.createSender(que);
			TextMessage message = sendSession.createTextMessage(msg);
			sender.send(message);
			sender.close();
			logger.info("sendMsg, sending text=" + message.getText());
		} finally {
			sendSession.close();
		}
	}

	/**
	 * Stops delivery first, then closes the listener's session, then the connection.
	 */
	public void stop() throws JMSException {
		conn.stop();
		session.close();
		conn.close();
	}

	public class QListener implements MessageListener {

		public void onMessage(Message m) {
			// A message that is not a TextMessage fails this cast; the catch below sees the
			// exception and throws it on.
			TextMessage message = (TextMessage) m;

			try {

				FrysMessageParser msgParser = new FrysMessageParser(message
						.getText(), serviceType.getSendClassName());

				// Class.forName resolves through this class's own loader, not the thread's context
				// loader that the servlet uses.
				Class reqProcessorClass = Class.forName(serviceType
						.getRequestProcessor());
				FrysMessageProcessor processor = (FrysMessageProcessor) reqProcessorClass
						.newInstance();

				Object resMsgObj = processor.processMessage(msgParser
						.getMsgDetail(), msgParser.getMsgSender());
				String responseData = FrysXMLMessageCreator.getXMLMessage(
						serviceType.getResponseClassName(), "NOC", "NOC", "",
						msgParser.getMsgSender().getHostName(), msgParser
								.getMsgSender().getShopName(), msgParser
								.getMsgSender().getGuid(), resMsgObj);
				logger.info("onMessage, recv text="
						+ message.getText());
			} catch (Throwable t) {
				// Thrown on, so the message is not acknowledged: the provider delivers it again, and
				// after its last retry sets it aside instead of losing it.
				logger.error(t, "onMessage error for " + serviceType.getId());
				throw new RuntimeException(t.toString(), t);
			}
		}
	}

}
