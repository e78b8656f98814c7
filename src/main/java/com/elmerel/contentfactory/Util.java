package com.elmerel.contentfactory;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;

import org.apache.log4j.Category;
import org.w3c.dom.Document;
import org.w3c.tidy.Tidy;
import org.xml.sax.SAXException;

/**
 * This class provides common utility methods.
 */
public final class Util {

   private static final Category _log = Category.getInstance(Util.class);

   /**
    * Assert non-negative.
    */
   public static void assertNonNegative(String name, int value) {
      // Zero passes; only negative values are rejected.
      if (value < 0) {
         throw new IllegalArgumentException(
            new StringBuffer().append(name)
                              .append(" must be non-negative, found ")
                              .append(value).toString());
      }
   }

   /**
    * Reads the whole Reader into a String and closes it.
    */
   public static String consumeReader(final Reader reader) throws IOException {
      // An IOException from read propagates after both closes run, so the caller gets the
      // exception and no partial text.
      String result = null;

      StringWriter writer = null;
      try {

         writer = new StringWriter();

         int next = -1;
         while (-1 != (next = reader.read())) {
            writer.write(next);
         }
         writer.flush();

         result = writer.toString();
      } finally {
         try {
            reader.close();
         } catch (final Exception e) {
         }
         try {
            writer.close();
         } catch (final Exception e) {
         }
      }

      return result;
   }

   /**
    * Returns the HTML Document obtained from the String representation of an HTML document.
    * 
    * Returns null if the document cannot be parsed.
    * 
    * @param html the HTML document as a String representation
    * @return a Document obtained from the HTML content
    */
   public static Document parseHtmlAsDom(final String html) throws SAXException, IOException {
      // A null html fails in the StringReader constructor, before any parsing or logging.
      return parseHtmlAsDom(new StringReader(html));
   }

   /**
    * Returns the HTML Document obtained from an HTML document read from a Reader.
    * 
    * Returns null if the document cannot be parsed. The given Reader is closed.
    * 
    * @param input the HTML document as a Reader
    * @return a Document obtained from the HTML content
    */
   public static Document parseHtmlAsDom(final Reader input) throws SAXException, IOException {

      Document result = null;

      Tidy tidy = null;
      Reader buffered = new BufferedReader(input);
      ExtendedCharacterReader extended=new ExtendedCharacterReader(buffered);
      // The reader is re-encoded as UTF-8 bytes, which matches the UTF-8 input encoding set on the
      // Tidy in borrowTidy; changing one without the other garbles non-ASCII text.
      InputStream in =new ReaderInputStream(extended,"UTF8");
      try {

         if (null != in) {
             tidy = borrowTidy();
             result = tidy.parseDOM(in, null);
         }

        
     } catch (final Exception e) {
         _log.error("Unable to parse HTML document", e);
         result = null;
      } finally {
         // Streams are closed outermost first, and each close has its own try so that one failing
         // close never stops the later ones or the return of the Tidy.
         try {
            in.close();
         } catch (final Exception e) {
         }

         
         try {
             extended.close();
         } catch (final Exception e) {
         }

         try {
            buffered.close();
         } catch (final Exception e) {
         }

         try {
            input.close();
         } catch (final Exception e) {
         }

         // Tidy stays null if borrowing never happened, so only a borrowed instance is handed
         // back.
         if (null != tidy) {
            returnTidy(tidy);
         }

      }

      return result;
   }

 
   /**
    * Configure a Tidy object to parse the source HTML document.
    * 
    * @return a quiet Tidy reading UTF-8 input
    */
   protected static Tidy borrowTidy() {
      final Tidy tidy = new Tidy();

      tidy.setQuiet(true);
      tidy.setShowWarnings(false);
      tidy.setCharEncoding(org.w3c.tidy.Configuration.UTF8);

      return tidy;
   }

   /**
    * This method is no-op.
    */
   protected static void returnTidy(final Tidy t) {
      // no-op
   }
   
}
