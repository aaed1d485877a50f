/*
 * Builds a small folder tree on external storage, opens FileSelectActivity the way a page asks for
 * documents, and drives its list. The extras are a comma-separated list of allowed extensions and
 * a maximum count. The test checks the filtering and ordering of entries, entering a folder, the
 * limit on ticked files, that back moves up a folder without losing the choice, and the result
 * intent's joined path string.
 */
package cn.welravia.wisdom.city.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.welravia.wisdom.city.R;

@RunWith(RobolectricTestRunner.class)
public class FileSelectActivityTest {

	@Test
	public void browsesFoldersAndAnswersThePathsOfTheTypesGiven() throws Exception {
		File root = Environment.getExternalStorageDirectory();
		File docs = new File(root, "Documents");
		new File(docs, "sub").mkdirs();
		// The inputs are a mixed-case extension, a type not in the list, a name starting with a
		// dot, and a .docx.
		for (String name : new String[] { "b.pdf", "a.DOC", "c.jpg", ".d.doc", "e.docx" }) {
			new File(docs, name).createNewFile();
		}
		new File(root, "x.txt").createNewFile();

		// as the page's chooseFileUpload opens it
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FileSelectActivity.class)
				.putExtra("fileType", ".doc,.docx,.xls,.xlsx,.ppt,.pptx,.pdf").putExtra("count", Integer.valueOf(2));
		Activity activity = Robolectric.buildActivity(FileSelectActivity.class, intent).setup().get();
		ListView list = (ListView) activity.findViewById(R.id.file_list);
		TextView path = (TextView) activity.findViewById(R.id.path);
		Button ok = (Button) activity.findViewById(R.id.okBtn);
		assertEquals(root.getPath(), path.getText().toString());
		// x.txt is not among the allowed types, so the root lists only the folder.
		assertEquals(Arrays.asList("Documents"), names(list));

		list.performItemClick(null, 0, 0);
		assertEquals(docs.getPath(), path.getText().toString());
		// The folder comes first, then files by name. a.DOC passes, so extension matching ignores
		// case. c.jpg fails the type filter, and .d.doc is left out as well.
		assertEquals(Arrays.asList("sub", "a.DOC", "b.pdf", "e.docx"), names(list));

		// The positions index the list above: 2 is b.pdf, 1 is a.DOC, 3 is e.docx. The third tap
		// would exceed count 2, so it only shows the tip and the button stays at 2/2.
		list.performItemClick(null, 2, 2);
		list.performItemClick(null, 1, 1);
		list.performItemClick(null, 3, 3);
		assertTrue(ShadowToast.showedCustomToast("最多只能选择2个文件", R.id.tips_msg));
		assertEquals("确定(2/2)", ok.getText().toString());
		// Each row is a map. The ticked a.DOC row has isCheck set to TRUE.
		assertEquals(Boolean.TRUE, ((Map<?, ?>) list.getAdapter().getItem(1)).get("isCheck"));

		// back goes up a folder and keeps the choice
		activity.onBackPressed();
		assertEquals(root.getPath(), path.getText().toString());
		assertFalse(activity.isFinishing());
		ok.performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		// The paths are joined in tap order, b.pdf before a.DOC, with "ffcs@;" between them.
		assertEquals(new File(docs, "b.pdf").getPath() + "ffcs@;" + new File(docs, "a.DOC").getPath(),
				shadowOf(activity).getResultIntent().getStringExtra("files"));
	}

	private static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			names.add((String) ((Map<?, ?>) list.getAdapter().getItem(i)).get("name"));
		}
		return names;
	}
}
