package garleno.common.data.parsers;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Stack;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * XML parsing utilities, the counterpart of {@link JsonParser}. A namespace-aware SAX parser
 * drives the user parsers: a parser installed in startElement of an element is active for that
 * element and its content, and control returns to the outer parser when the element ends.
 * 
 */
public class XmlParser
{
    /**
     * Null data or parser throws ParserException; syntax and I/O errors are wrapped the same way.
     */
    public static void parse(String data, IUserParser parser) throws ParserException
    {
        // Both a null string and a null parser end in the same exception; nothing is parsed then.
        if (data != null && parser != null)
        {
            // The input is already characters, so an encoding in the XML declaration does not
            // change how the text is read.
            parseImpl(new InputSource(new StringReader(data)), parser);
        }
        else
        {
            throw new ParserException("Invalid parameters.");
        }
    }

    /**
     * The encoding is taken from the document (XML declaration or byte order mark).
     */
    public static void parse(InputStream data, IUserParser parser) throws ParserException
    {
        if (data != null && parser != null)
        {
            parseImpl(new InputSource(data), parser);
        }
        else
        {
            throw new ParserException("Invalid parameters.");
        }
    }

    private static void parseImpl(InputSource source, IUserParser parser) throws ParserException
    {
        XmlParserImpl handler = new XmlParserImpl(parser);
        // AbortException must stay ahead of the SAXException catch, its superclass; Java rejects
        // the reverse order. An abort ends parsing quietly, and no later callback, stopProcessing
        // included, reaches any parser.
        try
        {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // Without namespace awareness SAX may leave localName and uri empty, and the user
            // parsers would get no element names.
            factory.setNamespaceAware(true);
            SAXParser saxParser = factory.newSAXParser();
            saxParser.parse(source, handler);
        }
        catch (AbortException e)
        {
            // parsing stopped by a user parser
        }
        catch (SAXException e)
        {
            throw new ParserException(e);
        }
        catch (IOException e)
        {
            throw new ParserException(e);
        }
        catch (ParserConfigurationException e)
        {
            throw new ParserException(e);
        }
    }

    /**
     * Thrown from the handler to stop parsing after IParserContext.abort.
     */
    @SuppressWarnings("serial")
    private static class AbortException extends SAXException
    {
    }

    /**
     * Attributes copied by local name, since SAX reuses its attribute object.
     */
    private static class XmlAttributes implements IAttributes
    {
        private final Map<String, String> values = new LinkedHashMap<String, String>();

        XmlAttributes(Attributes attrs)
        {
            if (attrs != null)
            {
                for (int i = 0; i < attrs.getLength(); i++)
                {
                    // Keyed by local name only. When two attributes share a local name in
                    // different namespaces, the later one wins and the count drops by one.
                    values.put(attrs.getLocalName(i), attrs.getValue(i));
                }
            }
        }

        @Override
        public int getAttributeCount()
        {
            return values.size();
        }

        @Override
        public String getAttributeValue(String attr)
        {
            return values.get(attr);
        }
    }

    /**
     * One open element: its attributes, its text, whether it has child elements (then it is not a
     * leaf and gets no value call) and whether it activated a parser.
     */
    private static class ElementState
    {
        private final XmlAttributes attrs;
        private final StringBuilder text = new StringBuilder();
        private boolean hasChildren = false;
        private boolean activated = false;

        ElementState(XmlAttributes attrs)
        {
            this.attrs = attrs;
        }
    }

    private static class XmlParserImpl extends DefaultHandler implements IParserContext
    {
        /**
         * Shared by every handler. It is returned when no element is open, as during
         * startDocument.
         */
        private static final IAttributes EMPTY_ATTRS = new XmlAttributes(null);

        private final Stack<IUserParser> parsers = new Stack<IUserParser>();
        private final Stack<ElementState> elements = new Stack<ElementState>();
        private IUserParser currentParser;
        /**
         * Installed during the current startElement call; activated when that call returns.
         */
        private IUserParser nextParser;
        private boolean aborted = false;

        XmlParserImpl(IUserParser rootParser)
        {
            this.currentParser = rootParser;
        }

        @Override
        public void installParser(IUserParser parser)
        {
            if (parser == null)
            {
                throw new IllegalArgumentException("NULL parser.");
            }
            nextParser = parser;
        }

        @Override
        public IAttributes getCurrentElementAttrs()
        {
            return elements.isEmpty() ? EMPTY_ATTRS : elements.peek().attrs;
        }

        @Override
        public void abort()
        {
            aborted = true;
        }

        private void checkAbort() throws SAXException
        {
            if (aborted)
            {
                throw new AbortException();
            }
        }

        @Override
        public void startDocument() throws SAXException
        {
            // The root parser gets its context before startProcessing, so it can already abort
            // there.
            currentParser.setParserContext(this);
            currentParser.startProcessing();
            checkAbort();
        }

        @Override
        public void endDocument() throws SAXException
        {
            currentParser.stopProcessing();
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes attributes)
                throws SAXException
        {
            // Marks the parent as non-leaf. The parent's own text, in mixed content, then gets no
            // value call.
            if (!elements.isEmpty())
            {
                elements.peek().hasChildren = true;
            }
            ElementState element = new ElementState(new XmlAttributes(attributes));
            elements.push(element);

            // For "gpx:wpt" the prefix is "gpx". With no colon, or a leading colon, it is null.
            int colon = qName.indexOf(':');
            String prefix = (colon > 0) ? qName.substring(0, colon) : null;
            // An element in no namespace reports ns as null, never "".
            String ns = (uri != null && uri.isEmpty()) ? null : uri;

            // Cleared so that only an install made during this startElement call counts. Installs
            // made in startProcessing, value or endElement are dropped at the next element.
            nextParser = null;
            currentParser.startElement(localName, prefix, ns, element.attrs);
            checkAbort();

            if (nextParser != null)
            {
                // The new parser handles this element and its content.
                parsers.push(currentParser);
                currentParser = nextParser;
                nextParser = null;
                element.activated = true;
                currentParser.setParserContext(this);
                currentParser.startProcessing();
                checkAbort();
            }
        }

        @Override
        public void endElement(String uri, String localName, String qName) throws SAXException
        {
            // The activated parser is stopped first. The outer parser, which saw this element
            // start, then gets its value and endElement calls.
            ElementState element = elements.peek();

            if (element.activated)
            {
                currentParser.stopProcessing();
                currentParser = parsers.pop();
                checkAbort();
            }

            if (!element.hasChildren)
            {
                // The text is untrimmed, whitespace included. An empty leaf gives "".
                currentParser.value(localName, element.text.toString(), element.attrs);
                checkAbort();
            }

            currentParser.endElement(localName);
            // Popped only after endElement, so getCurrentElementAttrs still returns this element's
            // attributes during the calls above.
            elements.pop();
            checkAbort();
        }

        @Override
        public void characters(char[] ch, int start, int length) throws SAXException
        {
            if (!elements.isEmpty())
            {
                // SAX may split one text run into several calls, so the chunks are appended rather
                // than replaced.
                elements.peek().text.append(ch, start, length);
            }
        }
    }
}
