/*
 * Seeds the items table in the in-memory database that ExampleSummaryFactory queries through the
 * same DATABASE URL, then asks the default factory for the summary of three mock ids and for the
 * page built on that summary. The rows must be written first, because the factory opens its own
 * connection for each request.
 */
import com.elmerel.contentfactory.ContentFactory;
import com.elmerel.contentfactory.ContentFactoryFactory;
import com.elmerel.contentfactory.elements.TextElement;
import com.elmerel.contentfactory.identifiers.ListIdentifier;
import com.elmerel.contentfactory.identifiers.MockContentIdentifier;
import com.elmerel.contentfactory.identifiers.PageIdentifier;
import com.elmerel.contentfactory.identifiers.SummaryIdentifier;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;

/**
 * Fills an in-memory database, then asks the default factory (contentfactory-default.jelly) for
 * the summary of a list as XML, and for the page of that summary as HTML.
 */
public class Example {

	public static void main(String[] args) throws Exception {
		Connection conn = DriverManager.getConnection(ExampleSummaryFactory.DATABASE);
		conn.createStatement().execute("create table items (id int primary key, title varchar(80))");
		PreparedStatement insert = conn.prepareStatement("insert into items values (?, ?)");
		String[] titles = { "Don Quixote", "Moby-Dick", "War and Peace" };
		for (int i = 0; i < titles.length; i++) {
			insert.setInt(1, i + 1);
			insert.setString(2, titles[i]);
			insert.execute();
		}
		// Closing this connection keeps the rows, because DB_CLOSE_DELAY=-1 in the URL keeps the
		// in-memory database alive for the factory's later connections.
		conn.close();

		ListIdentifier list = new ListIdentifier();
		list.add(new MockContentIdentifier(3));
		list.add(new MockContentIdentifier(1));
		list.add(new MockContentIdentifier(2));
		ContentFactory factory = ContentFactoryFactory.get();
		System.out.println(((TextElement) factory.getContentElement(new SummaryIdentifier(list))).getAsString());
		System.out.println();
		System.out.println(((TextElement) factory.getContentElement(
			new PageIdentifier(new SummaryIdentifier(list)))).getAsString());
	}
}
