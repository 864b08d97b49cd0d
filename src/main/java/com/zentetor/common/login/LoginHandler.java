package com.zentetor.common.login;

import com.zentetor.common.logger.Log;

import java.io.IOException;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

/**
 * This Class will provide operations for authenticating the user
 */
public class LoginHandler
{
	private static Log logger = new Log("LOGIN", "com.zentetor.common.jcache.admin.LoginHandler");

	public final static String LOGIN_URL = "/fonslogin";

	/**
	 * Name for the session attribute that stores the destination URL
	 */
	public final static String SESSION_FONS_DEST_URL = "FONS_DEST_URL";

	/**
	 * Name for the session attribute that stores the Fons user for authentication
	 */
	public final static String FONS_USER_SESSION_ATTR = "FONS_USER";

	/**
	 * Returns true only when the session already existed and holds a FonsUser under
	 * FONS_USER_SESSION_ATTR. A session is created if none exists, so the first request from a
	 * client always returns false.
	 */
	public static boolean validateUser(HttpServletRequest req) throws ServletException, IOException
	{
		HttpSession sess = req.getSession(true);
// Check if this is a new session.  If new session, then user not authenticated
		if (sess.isNew()) return false;
// Retrieve the user from the session and check for null.  If not present, user is not authenticated
		FonsUser fonsUser = (FonsUser)sess.getAttribute(LoginHandler.FONS_USER_SESSION_ATTR);
		if (fonsUser == null) return false;
// finally there is a user and so the user is authenticated
		sess.setAttribute(LoginHandler.FONS_USER_SESSION_ATTR, fonsUser);
		return true;
	}

	/**
	 * Stores the authenticated FonsUser to the session.
	 * 
	 * @param req
	 * @param fonsUser
	 * @throws ServletException
	 * @throws IOException
	 */
	public void addUserToSession(HttpServletRequest req, FonsUser fonsUser) throws ServletException, IOException
	{
		// Creates the session if needed and replaces any user already stored under the same
		// attribute name. The session gets a new id, so an id known before the login is not
		// authenticated by it.
		HttpSession sess = req.getSession(true);
		req.changeSessionId();
		sess.setAttribute(LoginHandler.FONS_USER_SESSION_ATTR, fonsUser);
	}

}
