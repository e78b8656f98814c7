/*
 * Builds one XML summary document for a SummaryIdentifier whose delegate is a ListIdentifier. A
 * subclass turns the list into a SQL query. For each result row it gives a ContentIdentifier and
 * an XML snippet. This class keys the snippets by identifier, concatenates them in the list's
 * order and wraps them with a MessageFormat pattern ({0} is the count, {1} the body). The caller
 * owns the Connection; only the Statement created here is closed.
 */
package com.elmerel.contentfactory.factories;

import com.elmerel.contentfactory.BaseDatabaseContentFactory;
import com.elmerel.contentfactory.ContentElement;
import com.elmerel.contentfactory.ContentFactoryException;
import com.elmerel.contentfactory.ContentIdentifier;
import com.elmerel.contentfactory.ContentIdentifierFilter;
import com.elmerel.contentfactory.elements.XmlElement;
import com.elmerel.contentfactory.identifiers.ListIdentifier;
import com.elmerel.contentfactory.identifiers.SummaryIdentifier;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.MessageFormat;
import java.util.HashMap;

import org.apache.log4j.Category;

/**
 * An abstract base class that makes it easier to write database factories
 * that pull xml for each item in a listIdentifier, stuff the xml snippet
 * in a collection with a key of the contentIdentifier, and then return an
 * xml summary document with the requested xml snippets laid out in the
 * original order specified in the listIdentifier.  The returned xml document
 * gets the count of the snippet nodes included as an attribute of the
 * root node.
 *
 */
public abstract class BaseXmlSummaryContentFactory
extends BaseDatabaseContentFactory
implements ContentIdentifierFilter {

  /**
   * With two snippets this yields the XML declaration, then <summary count="2">, each snippet on
   * its own line, then </summary>.
   */
  public static final String XML_SUMMARY_FORMAT = 
    "<?xml version=\"1.0\"?>\n<summary count=\"{0}\">\n{1}</summary>";

  /**
  * Construct with the default summary format
  */
  protected BaseXmlSummaryContentFactory() {
    setXmlSummaryFormat(XML_SUMMARY_FORMAT);
  }

  /**
   * Construct with a sql connect string
   */
  protected BaseXmlSummaryContentFactory(String connectString) {
    super(connectString);
    setXmlSummaryFormat(XML_SUMMARY_FORMAT);
  }

  /**
   * Construct with a sql connect string and a format for wrapping the
   * xml summary snippets. Pass in null to pass through the unwrapped
   * summary snippets.
   */
  protected BaseXmlSummaryContentFactory(
    String connectString,
    String xmlSummaryFormat
  ) {
    super(connectString);
    setXmlSummaryFormat(xmlSummaryFormat);
  }

  /**
   * @see ContentFactory#getContentElement(Connection, ContentIdentifier)
   */
  public ContentElement getContentElement(
    Connection conn,
    ContentIdentifier cid
  ) throws ContentFactoryException {
    // Casts without checking, so callers must route only identifiers that pass accept; anything
    // else throws ClassCastException.
    return getXmlSummary(conn, (SummaryIdentifier)cid);
  }

  /**
   * @see ContentIdentifierFilter#accept( ContentIdentifier id )
   */
  public boolean accept(ContentIdentifier id) {
    // Requires both checks because getXmlSummary casts the delegate to ListIdentifier.
    return
      (id instanceof SummaryIdentifier) &&
      ((SummaryIdentifier)id).getDelegateContentIdentifier() instanceof
        ListIdentifier;
  }


  /**
   * The format string for wrapping the xml summary snippets
   */
  public void setXmlSummaryFormat(String xmlSummaryFormat) {
    _xmlSummaryFormat = xmlSummaryFormat;
  }

  /**
   * The format string for wrapping the xml summary snippets
   */
  public String getXmlSummaryFormat() {
    return _xmlSummaryFormat;
  }

  /**
   * Called only for a non-empty list; the rows it selects must be readable by
   * makeContentIdentifier and extractXml.
   */
  protected abstract String makeSql(
    ListIdentifier listId
  );

  protected abstract ContentIdentifier makeContentIdentifier(
    ResultSet results
  ) throws SQLException;

  protected abstract String extractXml(
    ResultSet results
  ) throws SQLException, IOException;


  private XmlElement getXmlSummary(
    Connection conn,
    SummaryIdentifier id
  ) throws ContentFactoryException {
    XmlElement summary = null;
    Statement statement = null;
    ListIdentifier listId = (ListIdentifier)id.getDelegateContentIdentifier();
    try {
      // An empty list never touches the database and yields an empty summary with count 0.
      if (listId.size() > 0) {
        String sql = makeSql(listId);
        if (_LOG.isDebugEnabled()) _LOG.debug("executing query: " + sql);

        statement = conn.createStatement();
        ResultSet results = statement.executeQuery(sql);
        if (results.next()) {
          // Lookup in buildXmlBody depends on the returned identifiers having equals and hashCode
          // that match the list's entries; a repeated identifier keeps the last row's XML.
          HashMap summaryMap = new HashMap();
          do {
            summaryMap.put(makeContentIdentifier(results), extractXml(results));
          } while (results.next());

          // The count is the number of distinct identifiers returned, not the number of snippets
          // emitted: for list [a, b] and rows a, b, c, the count is 3 but only a and b appear in
          // the body.
          String xml = buildXml(summaryMap.size(), buildXmlBody(listId,
                summaryMap));
          summary = new XmlElement(id, xml);
          if (_LOG.isDebugEnabled()) {
            // A failure while rendering the debug text is swallowed so that logging never fails
            // the request.
            try {
              _LOG.debug("created xml summary for: " + id + ": " +
                summary.getAsString());
            } catch (Exception x) {
            }
          }
        } else {
          // A query with no rows still returns a wrapped summary with count 0 rather than null.
          String xml = buildXml(0, "");
          summary = new XmlElement(id, xml);
          if (_LOG.isDebugEnabled()) {
            _LOG.debug("no summary available for: " + id);
          }

        }

      } else {
        String xml = buildXml(0, "");
        summary = new XmlElement(id, xml);
      }
    } catch (IOException x) {
      _LOG.error("error retrieving xml summary for: " + id, x);
      throw new ContentFactoryException("error retrieving xml summary for: " + id, x);

    } catch (SQLException x) {
      _LOG.error("error retrieving xml summary for: " + id, x);
      throw new ContentFactoryException("error retrieving xml summary for: " + id, x);

    } finally {
      // Close errors are ignored; closing the JDBC Statement also closes its ResultSet.
      try { if (statement != null) statement.close(); } catch (Exception x) {}

    }
    return summary;
  }

  private String buildXml(
    int count,
    String xml
  ) {
    // A null format passes the bare concatenated snippets through, with no count.
    if (getXmlSummaryFormat() == null) {
      return xml;
    } else {
      // The count is passed as a string, so MessageFormat writes 1234 with no locale grouping.
      return MessageFormat.format(
        getXmlSummaryFormat(),
        String.valueOf(count),
        xml
      );
    }
  }


  private String buildXmlBody(
    ListIdentifier lid,
    HashMap summaryXml
  ) {
    StringBuffer xmlBody = new StringBuffer();
    // Walks the list, not the map, so the output follows the requested order; entries with no row
    // are skipped, and each emitted snippet is followed by a newline.
    for (int i = 0; i < lid.size(); i++) {
      String summary = (String)summaryXml.get(lid.get(i));
      if (summary != null) {
        xmlBody.append(summary);
        xmlBody.append("\n");
      }
    }
    return xmlBody.toString();
  }


  private static final Category _LOG = Category.getInstance(BaseXmlSummaryContentFactory.class.getName());

  /**
   * Every constructor sets this; null means the snippets are not wrapped.
   */
  private String _xmlSummaryFormat = null;
}
