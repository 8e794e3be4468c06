package com.meltatra.jato.view.html;

import com.meltatra.jato.view.DisplayField;

/**
 * A display field drawn as HTML, with extra HTML for its tag.
 */
public interface HtmlDisplayField extends DisplayField {

    /**
     * Returns extra HTML added to the field's tag.
     *
     * @return the extra HTML, or <code>null</code>
     */
    public String getExtraHtml();
}
