package com.elmerel.contentfactory;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * Base class for factories that read their content from a JDBC database.
 * Each request opens a connection with the connect string, hands it to
 * {@link #getContentElement(Connection, ContentIdentifier)} and closes it.
 */
public abstract class BaseDatabaseContentFactory extends BaseContentFactory {

	protected BaseDatabaseContentFactory() {}

	protected BaseDatabaseContentFactory(String connectString) {
		setConnectString(connectString);
	}

	/**
	 * @param connectString the JDBC URL of the database
	 */
	public void setConnectString(String connectString) {
		_connectString = connectString;
	}

	public ContentElement getContentElement(ContentIdentifier id) throws ContentFactoryException {
		Connection conn = null;
		try {
			conn = DriverManager.getConnection(_connectString);
			return getContentElement(conn, id);
		} catch (SQLException e) {
			throw new ContentFactoryException("error connecting to " + _connectString, e);
		} finally {
			try { if (conn != null) conn.close(); } catch (Exception x) {}
		}
	}

	/**
	 * Gets the content element for the identifier from an open connection.
	 */
	public abstract ContentElement getContentElement(Connection conn, ContentIdentifier id)
		throws ContentFactoryException;

	private String _connectString = null;
}
