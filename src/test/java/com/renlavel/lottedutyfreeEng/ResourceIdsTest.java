/*
 * Checks that each field of each nested class of R holds the same int as the same-named field of
 * its table class, matched by the nested class's simple name. A nested class with no fields is
 * skipped. One with fields but no table fails the test.
 */
package com.renlavel.lottedutyfreeEng;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.lang.reflect.Field;
import java.util.Map;

import org.junit.Test;

/** The R that aapt makes from res/ (public.xml) gives every resource the id its table holds. */
public class ResourceIdsTest {

	@Test
	public void everyGeneratedIdEqualsItsTableEntry() throws Exception {
		Map<String, Class<?>> tables = Map.of("string", StringResources.class, "color", ColorResources.class,
				"drawable", DrawableResources.class, "layout", LayoutResources.class, "anim", AnimationResIds.class,
				"style", StyleResources.class, "id", IdResources.class, "dimen", DimenResources.class,
				"integer", IntegerResources.class);
		for (Class<?> type : R.class.getClasses()) {
			Class<?> table = tables.get(type.getSimpleName());
			if (type.getFields().length == 0) continue; // aapt always writes R.attr
			assertNotNull("no table for R." + type.getSimpleName(), table);
			for (Field field : type.getFields()) {
				// getField throws NoSuchFieldException when the table lacks the name, which also
				// fails the test.
				assertEquals("R." + type.getSimpleName() + "." + field.getName(),
						table.getField(field.getName()).getInt(null), field.getInt(null));
			}
		}
	}
}
