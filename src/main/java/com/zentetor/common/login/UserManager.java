package com.zentetor.common.login;

import java.util.Hashtable;

public class UserManager
{
	private static UserManager instance = null;

	private static final String DEFAULT_USER_ID = "frjc";
	private static final String DEFAULT_PASSWORD = "PASSWORD_PLACEHOLDER";
	private static Hashtable userData = new Hashtable();

	private UserManager() {
		loadConfig();
	}

	/**
	 * The instance is created on first call; the method lock means only one thread can construct
	 * it.
	 */
	public static synchronized UserManager getInstance()
	{
		if(instance == null ) {
			synchronized(UserManager.class) {
				if(instance == null) {
					instance = new UserManager();
				}
			}
		}
		return instance;
	}

	private void loadConfig() {
	}

	/**
	 * Returns false when either argument is null; otherwise true only for an exact, case-sensitive
	 * match of DEFAULT_USER_ID and DEFAULT_PASSWORD.
	 */
	public boolean authenticateUser(String user, String password)
	{
		boolean authenticated = false;
		if ((user == null) || (password == null))
			return false;
		if (user.equals(DEFAULT_USER_ID) && password.equals(DEFAULT_PASSWORD))
			authenticated = true;

		return authenticated;
	}

	/**
	 * Returns null when authentication fails, otherwise a new FonsUser built from the given name
	 * and password.
	 */
	public FonsUser getUser(String user, String password)
	{
		FonsUser thisFonsUser = null;
		if (authenticateUser(user, password) == true)
			thisFonsUser = new FonsUser(user, password);			

		return thisFonsUser;
	}
}
