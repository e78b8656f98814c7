/*
 * Checks BaseXmlSummaryContentFactory against an in-memory H2 database of three items. A summary
 * of a ListIdentifier lists one XML fragment per found row, in the list's order, optionally inside
 * a format carrying a count, and accept takes only summaries of lists. An empty list gives an
 * empty summary without running a query, and SQL failures arrive wrapped in
 * ContentFactoryException. ItemSummaryFactory supplies the query, the row-to-identifier mapping
 * and the per-row XML that the base class needs.
 */
package com.elmerel.contentfactory.factories;

import static org.junit.Assert.*;

import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.identifiers.ListIdentifier;
import com.elmerel.contentfactory.identifiers.MockContentIdentifier;
import com.elmerel.contentfactory.identifiers.PageIdentifier;
import com.elmerel.contentfactory.identifiers.SummaryIdentifier;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * XML summaries of list identifiers from an in-memory H2 database.
 */
public class XmlSummaryContentFactoryTest {

	/**
	 * DB_CLOSE_DELAY=-1 keeps the named in-memory database alive after the setup connection
	 * closes, so every test sees the table.
	 */
	private static final String DB = "jdbc:h2:mem:summary;DB_CLOSE_DELAY=-1";

	/** Summarizes MockContentIdentifiers from the items table. */
	public static class ItemSummaryFactory extends BaseXmlSummaryContentFactory {
		public ItemSummaryFactory(String connectString, String format) {
			super(connectString, format);
		}

		/**
		 * Selects every row whatever the list holds; matching rows to the list's identifiers and
		 * ordering them falls to the base class.
		 */
		protected String makeSql(ListIdentifier listId) {
			return "select id, name from items";
		}

		protected ContentIdentifier makeContentIdentifier(ResultSet results) throws SQLException {
			return new MockContentIdentifier(results.getInt("id"));
		}

		protected String extractXml(ResultSet results) throws SQLException {
			return "<item>" + results.getString("name") + "</item>";
		}
	}

	@BeforeClass
	public static void fillDatabase() throws Exception {
		Connection conn = DriverManager.getConnection(DB);
		conn.createStatement().execute("create table items (id int, name varchar(20))");
		PreparedStatement insert = conn.prepareStatement("insert into items values (?, ?)");
		// Ids 1, 2 and 3 get the names one, two and three.
		String[] names = { "one", "two", "three" };
		for (int i = 0; i < names.length; i++) {
			insert.setInt(1, i + 1);
			insert.setString(2, names[i]);
			insert.execute();
		}
		conn.close();
	}

	private static SummaryIdentifier summary(int[] ids) {
		ListIdentifier list = new ListIdentifier();
		for (int i = 0; i < ids.length; i++) {
			list.add(new MockContentIdentifier(ids[i]));
		}
		return new SummaryIdentifier(list);
	}

	private static String xml(ItemSummaryFactory factory, int[] ids) throws ContentFactoryException {
		return ((XmlElement) factory.getContentElement(summary(ids))).getAsString();
	}

	@Test
	public void summaryFollowsTheListOrder() throws Exception {
		ItemSummaryFactory factory = new ItemSummaryFactory(DB, BaseXmlSummaryContentFactory.XML_SUMMARY_FORMAT);
		// The list asks for 3, 9, 1, 2; there is no row 9 and it is dropped, so the count is 3 and
		// the items follow the list as three, one, two.
		assertEquals("<?xml version=\"1.0\"?>\n<summary count=\"3\">\n<item>three</item>\n<item>one</item>\n<item>two</item>\n</summary>",
			xml(factory, new int[] { 3, 9, 1, 2 }));
		// A null format yields just the per-row fragments, each ending in a newline.
		factory.setXmlSummaryFormat(null);
		assertEquals("<item>two</item>\n", xml(factory, new int[] { 2 }));
	}

	@Test
	public void countsAreWrittenWithoutGrouping() throws Exception {
		ItemSummaryFactory factory = new ItemSummaryFactory(DB, BaseXmlSummaryContentFactory.XML_SUMMARY_FORMAT) {
			protected String makeSql(ListIdentifier listId) {
				// Returns 1200 rows, a number that digit grouping would write as 1,200 under the
				// US locale set below.
				return "select x as id, 'n' as name from system_range(1, 1200)";
			}
		};
		Locale locale = Locale.getDefault();
		// US groups thousands; the default is restored in finally so later tests keep the JVM's
		// locale.
		Locale.setDefault(Locale.US);
		try {
			assertTrue(xml(factory, new int[] { 1 }).contains("<summary count=\"1200\">"));
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void emptyListsSkipTheDatabaseAndSqlErrorsAreWrapped() throws Exception {
		// A separate database with no close delay and no items table, so any query that runs here
		// fails.
		ItemSummaryFactory factory = new ItemSummaryFactory("jdbc:h2:mem:empty", BaseXmlSummaryContentFactory.XML_SUMMARY_FORMAT);
		assertEquals("<?xml version=\"1.0\"?>\n<summary count=\"0\">\n</summary>", xml(factory, new int[0]));
		try {
			xml(factory, new int[] { 1 });
			fail();
		} catch (ContentFactoryException e) {
			// The cause is kept as the nested exception, not lost.
			assertTrue(e.getNestedException() instanceof SQLException);
		}
	}

	@Test
	public void acceptsOnlySummariesOfLists() {
		ItemSummaryFactory factory = new ItemSummaryFactory(DB, null);
		assertTrue(factory.accept(summary(new int[0])));
		// A summary of a single identifier and a page of a list are both turned down, while the
		// summary of an empty list above is accepted.
		assertFalse(factory.accept(new SummaryIdentifier(new MockContentIdentifier(1))));
		assertFalse(factory.accept(new PageIdentifier(new ListIdentifier())));
	}
}
