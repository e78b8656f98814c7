import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.factories.BaseXmlSummaryContentFactory;
import com.elmerel.contentfactory.identifiers.ListIdentifier;
import com.elmerel.contentfactory.identifiers.MockContentIdentifier;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * The example's summary factory: one &lt;item&gt; snippet for each row of the items table.
 * contentfactory-default.jelly sets its connect string.
 */
public class ExampleSummaryFactory extends BaseXmlSummaryContentFactory {

	public static final String DATABASE = "jdbc:h2:mem:example;DB_CLOSE_DELAY=-1";

	protected String makeSql(ListIdentifier listId) {
		return "select id, title from items";
	}

	protected ContentIdentifier makeContentIdentifier(ResultSet results) throws SQLException {
		return new MockContentIdentifier(results.getInt("id"));
	}

	protected String extractXml(ResultSet results) throws SQLException {
		return "<item id=\"" + results.getInt("id") + "\">" + results.getString("title") + "</item>";
	}
}
