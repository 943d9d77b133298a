package com.jalralin.instashot.fragment.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.EditText;

import com.jalralin.graphicproc.OverlayEditor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.R;
import unnamed.TextItem;

@RunWith(RobolectricTestRunner.class)
public class VideoTextFragmentTest {
    private final OverlayEditor editor = new OverlayEditor();

    @Before
    public void setUp() throws Exception {
        editor.open();
    }

    @After
    public void tearDown() {
        editor.close();
    }

    private TextItem addText(String text) {
        editor.menu(6);
        assertNotNull(editor.fragment(VideoTextFragment.class));
        EditText input = editor.activity.findViewById(R.id.text_input_editText);
        input.setText(text);
        editor.click(R.id.btn_ok_edit);
        return (TextItem) editor.items().getItems().stream().filter(i -> i instanceof TextItem).findFirst().orElse(null);
    }

    /** The menu's Text opens the text panel; the typed text is applied as a text item over the video, and undo takes it away. */
    @Test
    public void addText() throws Exception {
        TextItem item = addText("Hello");
        assertEquals("Hello", item.getTextString());
        assertNotNull(editor.fragment(VideoTimelineFragment.class));
        editor.click(R.id.icon_undo);
        assertEquals(0, editor.items().getTextCount());
    }
}
