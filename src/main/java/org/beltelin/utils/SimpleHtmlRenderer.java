/*
 * Converts Markdown text to HTML with flexmark, using one option set shared by the parser and the
 * renderer. Soft line breaks render as <br /> tags. An extension listed under Parser.EXTENSIONS
 * adds an attribute provider to the renderer that gives each rendered link a target of _blank. The
 * parser and renderer are built once in the constructor and reused by every render call.
 */
package org.beltelin.utils;

import com.vladsch.flexmark.Extension;
import com.vladsch.flexmark.ast.Link;
import com.vladsch.flexmark.ast.Node;
import com.vladsch.flexmark.html.AttributeProvider;
import com.vladsch.flexmark.html.AttributeProviderFactory;
import com.vladsch.flexmark.html.HtmlRenderer;
import com.vladsch.flexmark.html.IndependentAttributeProviderFactory;
import com.vladsch.flexmark.html.renderer.AttributablePart;
import com.vladsch.flexmark.html.renderer.LinkResolverContext;
import com.vladsch.flexmark.parser.Parser;
import com.vladsch.flexmark.util.html.Attributes;
import com.vladsch.flexmark.util.options.MutableDataHolder;
import com.vladsch.flexmark.util.options.MutableDataSet;

import java.util.Arrays;

public class SimpleHtmlRenderer {

    private final Parser parser;

    private final HtmlRenderer renderer;

    public SimpleHtmlRenderer() {

        MutableDataSet options = new MutableDataSet();

        options.set(HtmlRenderer.SOFT_BREAK, "\n<br />\n");

        // Placed in the shared options so the HtmlRenderer builder, which reads the same extension
        // list, calls extend on it.
        options.set(Parser.EXTENSIONS, Arrays.asList(LinkTargetExtension.create()));

        parser = Parser.builder(options).build();

        renderer = HtmlRenderer.builder(options).build();
    }

    public String render(String markdown) {

        Node document = parser.parse(markdown);

        return renderer.render(document);
    }

    /**
     * Renderer extension whose only effect is to install the link-target attribute provider
     * factory; it adds no options.
     */
    static class LinkTargetExtension implements HtmlRenderer.HtmlRendererExtension {

        public void rendererOptions(MutableDataHolder options) {
        }

        public void extend(HtmlRenderer.Builder rendererBuilder, String rendererType) {
            rendererBuilder.attributeProviderFactory(LinkTargetAttributeProvider.createFactory());
        }

        static Extension create() {
            return new LinkTargetExtension();
        }
    }

    static class LinkTargetAttributeProvider implements AttributeProvider {

        @Override
        public void setAttributes(Node node, AttributablePart part, Attributes attributes) {

            // Open rendered links in a new window
            if (node instanceof Link) {
                // Only the link element itself gets the attribute, and replaceValue overwrites any
                // target already present.
                if (part == AttributablePart.LINK) {
                    attributes.replaceValue("target", "_blank");
                }
            }
        }

        static AttributeProviderFactory createFactory() {

            // Each call to create returns a new provider for the given rendering context.
            return new IndependentAttributeProviderFactory() {
                @Override
                public AttributeProvider create(LinkResolverContext context) {
                    return new LinkTargetAttributeProvider();
                }
            };
        }

    }

}
