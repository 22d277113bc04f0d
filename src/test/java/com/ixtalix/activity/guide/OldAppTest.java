package com.ixtalix.activity.guide;

import com.ixtalix.activity.AppTest;
import com.ixtalix.common.ConstDefinition;
import com.ixtalix.sqlite.BaseDBHelper;

import org.junit.Before;

import java.lang.reflect.Field;

/**
 * Base of the older guide, food, note and event tests: each test starts logged out and with the
 * app's database singleton forgotten, since the JVM (and its statics) outlives one test's files.
 */
public abstract class OldAppTest extends AppTest {
    @Before
    public void forgetStatics() throws Exception {
        Field f = BaseDBHelper.class.getDeclaredField("dbHelper");
        f.setAccessible(true);
        f.set(null, null);
        ConstDefinition.userid = null;
        ConstDefinition.uuid = null;
        ConstDefinition.TYPE_USER = null;
        DownloadManager.downloaders.clear();
    }
}
