package com.zentetor.common.login;

import com.zentetor.common.logger.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Hashtable;
import java.util.Properties;

public class UserManager
{
	private static UserManager instance = null;

	private static Log logger = new Log("LOGIN", "com.zentetor.common.login.UserManager");

	/**
	 * The settings file in the outpost.properties.path folder: each line a user id and its password.
	 */
	private static final String CONFIG_FILE = "login.properties";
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
		String fileName = System.getProperty("outpost.properties.path") + File.separator + CONFIG_FILE;
		FileInputStream in = null;
		try {
			in = new FileInputStream(fileName);
			Properties users = new Properties();
			users.load(in);
			userData.putAll(users);
		} catch (IOException e) {
			logger.error("Can't read the login users from " + fileName + ": " + e.toString());
		} finally {
			try {
				if (in != null) in.close();
			} catch (IOException e) {
			}
		}
	}

	/**
	 * Returns false when either argument is null; otherwise true only for an exact, case-sensitive
	 * match of a user id and its password in login.properties.
	 */
	public boolean authenticateUser(String user, String password)
	{
		boolean authenticated = false;
		if ((user == null) || (password == null))
			return false;
		if (password.equals(userData.get(user)))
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
