/*
 * Puts a service's XML message onto a JMS queue and returns as soon as it is sent. setupPTP,
 * called by initService or lazily by the first send, looks up the queue connection factory and the
 * queue through JNDI and keeps both in fields. sendMessage wraps the detail as XML, and
 * sendTextMsg opens a connection and session for that one send, sets routing properties and sends.
 * The detail object must implement FrysMessageIntf, whose key is attached to the message. Success
 * returns Integer 1, and failures become FrysMsgException.
 */
package com.zentetor.common.messaging.impl;

import com.zentetor.common.logger.Log;
import com.zentetor.common.messaging.FrysMessageIntf;
import com.zentetor.common.messaging.FrysXMLMessageCreator;

import java.util.Properties;

import javax.jms.JMSException;
import javax.jms.Queue;
import javax.jms.QueueConnection;
import javax.jms.QueueConnectionFactory;
import javax.jms.QueueSender;
import javax.jms.QueueSession;
import javax.jms.TextMessage;
import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Message handler for all types of JMS services that expects some type of
 * returning message.
 * 
 *
 */

public class FrysJmsMessageHandler implements FrysMessageHandler {
	static Log logger = null;
	public FrysServiceType serviceType = null;
	public String currentMsg = "";
	public Object currentMsgObj = null;
	/**
	 * A null value means setup has not succeeded yet; sendTextMsg checks it to decide whether to
	 * run setupPTP first.
	 */
	QueueConnectionFactory qcf = null;
	Queue que;

	/**
	 * Constructor
	 * 
	 * @throws FrysMsgException
	 */
	public FrysJmsMessageHandler() throws FrysMsgException {
		super();
		if (logger == null)
			logger = new Log("JMS", FrysJmsMessageHandler.class.getName());

	}

	public void setServiceType(FrysServiceType type) {
		serviceType = type;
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
		logger.debug("Begin setup for JMS Handler " + serviceType.getId() + " - " + serviceType.isWrappedInFrysMsg());
		try {

			InitialContext jndiContext = null;

			// With a provider URL, an explicit JNP naming context is built from the service's
			// package prefixes and URL; otherwise the default JNDI environment is used.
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

			qcf = ((QueueConnectionFactory) jndiContext.lookup(serviceType
					.getJmsConnFactoryContext()));
			que = (Queue) jndiContext
					.lookup(serviceType.getJmsQueueContext());
			logger.debug("Queue connection started");
		} catch (NamingException ee) {
			// Cleared so that the next sendTextMsg repeats the lookup.
			qcf = null;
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
		return sendMessage(msgDetail, msgSource, shopName, serviceType.isWrappedInFrysMsg());
	}

	public Object sendMessage(Object msgDetail, String msgSource,
			String shopName, boolean wrapped) throws FrysMsgException {
		Object object = null;
		if (msgDetail == null) {
			throw new FrysMsgException("Null Input Object for message detail");
		}

		try {
			// The cast to FrysMessageIntf happens here, so a detail of any other type ends up as a
			// FrysMsgException.
			sendTextMsg(FrysXMLMessageCreator.getXMLMessage(serviceType
					.getSendClassName(), FrysServicesFactory.getInstance().getHostName(),
					FrysServicesFactory.getInstance().getHostName(), msgSource, "",
					shopName, "", msgDetail, wrapped), shopName, ((FrysMessageIntf)msgDetail)
					.getKey());

			// A fixed success marker; nothing comes back from the queue.
			object = new Integer(1);
		} catch (Exception ee) {
			throw new FrysMsgException(ee.toString());
		}

		return object;
	}

	public void sendTextMsg(String msg, String shopName, String key)
			throws FrysMsgException {

		QueueConnection conn = null;
		QueueSession session = null;
		try {
			// Covers the case where initService was never called or its lookup failed.
			if (qcf == null) {
				setupPTP();
			}
			try {
				conn = qcf.createQueueConnection();
				session = conn.createQueueSession(false,
						QueueSession.AUTO_ACKNOWLEDGE);
			} catch (Exception eee) {
				// A failure here is taken as a stale factory, so the factory is looked up again
				// and one more connection is attempted before giving up.
				logger.error(eee, "Error in qcf.createQueueConnection");
				try {
					// Try again in case if a reconnect is needed; a connection of the failed try is
					// closed first.
					if (conn != null)
						conn.close();
					setupPTP();
					conn = qcf.createQueueConnection();
					session = conn.createQueueSession(false,
							QueueSession.AUTO_ACKNOWLEDGE);

				} catch (Exception eee2) {
					logger.error(eee2, "2nd try rrror in qcf.createQueueConnection");
					throw new FrysMsgException(
							"Unable to get JMS Queue Connection");
				}
			}
			QueueSender sender = session.createSender(que);
			TextMessage message = session.createTextMessage(msg);
			// These three string properties let receivers select messages by destination shop, key
			// and service id.
			message.setStringProperty("MSG_DESTINATION", shopName);
			message.setStringProperty("MSG_KEY_VALUE", key);
			message.setStringProperty("SERVICE_ID", serviceType.getId());
			sender.send(message);
			sender.close();
			session.close();
			logger.info("sendMsg, sending text=" + message.getText());
		} catch (JMSException j) {
			throw new FrysMsgException(j.toString());
		} catch (Exception n) {
			throw new FrysMsgException(n.toString());
		} finally {
			// Closing the connection also closes its session and sender, on success or failure.
			try {
				// Closed whether the send succeeded or failed; an error while closing is ignored.
				if (conn != null)
					conn.close();
			} catch (JMSException ce) {
			}
		}

	}

	public void stop() throws JMSException {
	}

}
