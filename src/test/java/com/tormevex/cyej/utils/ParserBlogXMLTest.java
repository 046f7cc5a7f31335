package com.tormevex.cyej.utils;

import static org.junit.Assert.assertEquals;

import com.tormevex.cyej.vo.CommentObject;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ParserBlogXMLTest {

	/** A post that has comments but no likes still shows its comments. */
	@Test
	public void readsTheCommentsOfAPostWithoutLikes() {
		ArrayList<CommentObject> list = new ArrayList<CommentObject>();
		int score = ParserBlogXML.parserCommentXML("<Page><score>3</score><comment_list>"
				+ "<comment><rid>1</rid><aid>7</aid><name>Li</name><content>hello</content></comment>"
				+ "</comment_list></Page>", list);
		assertEquals(3, score);
		assertEquals(1, list.size());
		assertEquals(1, list.get(0).getType());
		assertEquals("hello", list.get(0).getContent());
	}
}
