package org.beltelin.data.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.beltelin.utils.StringPair;
import org.jsoup.Jsoup;
import org.junit.jupiter.api.Test;

/**
 * The form data posted to the site is what a browser would send: unselected checkboxes, radios
 * and submits are left out until the code selects them.
 */
class FormDataTest {

	private static final String PAGE = "<html><body>"
			+ "<form id='search' action='/search'><input name='q'></form>"
			+ "<form id='log' name='aspnetForm' action='log.aspx?id=1' method='post'>"
			+ "<input type='hidden' name='__VIEWSTATE' value='vs'>"
			+ "<input type='text' name='user' value='joe'>"
			+ "<input type='password' name='pass'>"
			+ "<input type='checkbox' name='fav' id='fav'>"
			+ "<input type='checkbox' name='keep' value='yes' checked>"
			+ "<input type='radio' name='r' id='r1' value='1'><input type='radio' name='r' id='r2' value='2' checked>"
			+ "<select name='type'><option value='2'>Found</option><option value='3'>DNF</option></select>"
			+ "<select name='tz'><option value='a'>A</option><option value='b' selected>B</option></select>"
			+ "<select name='tb$ctl01$act' multiple><option value=''>-</option><option value='12_Visited'>V</option></select>"
			+ "<textarea name='text'>old</textarea>"
			+ "<input type='submit' name='btn' id='btnSubmit' value='Submit'>"
			+ "<input type='submit' name='btn' id='btnCancel' value='Cancel'>"
			+ "</form></body></html>";

	private static String pairs(FormData form) {
		List<StringPair> data = form.getFormData();
		return data.stream().map(p -> p.getKey() + "=" + p.getValue()).collect(Collectors.joining("&"));
	}

	@Test
	void postsWhatABrowserWouldSend() {
		DocumentData doc = new DocumentData(Jsoup.parse(PAGE, "https://www.geocaching.com/seek/"));
		FormData form = doc.getMatchingForm(Arrays.asList("__VIEWSTATE", "text"));
		assertSame(doc.getForm(1), form);
		assertEquals("log.aspx?id=1", form.getAction());
		assertTrue(form.containsValueType("input.password"));
		assertSame(form, LoginAssert.findPasswordForm(doc));

		// radio buttons and both submit buttons each join one value
		assertEquals(11, form.getValueCount());
		assertEquals("__VIEWSTATE=vs&user=joe&pass=&keep=yes&r=2&type=2&tz=b&text=old", pairs(form));

		FormDataUtils.setValue(form, "text", "new text");
		assertTrue(FormDataUtils.selectOptionByValue(form, "type", "3", true));
		FormValue fav = form.getValue("fav");
		fav.selectAllOptions(true);
		fav.setDefaultSelectedOptionValue("on");
		FormValue tb = FormDataUtils.getFormValuesMatchingName(form, "tb\\$ctl[0-9]+\\$act").get(0);
		FormValueOption visited = FormDataUtils.getFormValueOptionMatchingValue(tb, "[0-9]+_Visited");
		FormDataUtils.selectOptionByValue(form, tb.getName(), visited.getValue(), true);
		FormDataUtils.selectOptionById(form, "btn", "btnSubmit", true);

		assertEquals("__VIEWSTATE=vs&user=joe&pass=&fav=on&keep=yes&r=2&type=3&tz=b"
				+ "&tb$ctl01$act=12_Visited&text=new text&btn=Submit", pairs(form));
		assertEquals("b", FormDataUtils.getSelectedOptionValue(form, "tz"));
		assertEquals("B", FormDataUtils.getSelectedOptionId(form, "tz"));
		assertNull(FormDataUtils.getSelectedOptionValue(form, "missing"));
	}

}
