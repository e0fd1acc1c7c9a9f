/*
 * Uses Robolectric to run a minimal BaseActivity through its lifecycle. The test checks that the
 * presenter attached in initView points at the activity after setup and is detached once the
 * activity is destroyed.
 */
package com.bridatix.common.mvp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bridatix.common.base.BaseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BasePresenterTest {

    public static class TestActivity extends BaseActivity<BasePresenter<BaseView>> {
        public TestActivity() {
            super(android.R.layout.simple_list_item_1);
        }

        @Override
        public void initView() {
            // The test depends on BaseActivity calling initView during the create, start and
            // resume steps that setup() runs.
            mPresenter = new BasePresenter<>();
            mPresenter.attachView(this);
        }
    }

    @Test
    public void activityAttachesItsPresenterAndDetachesItOnDestroy() {
        ActivityController<TestActivity> controller = Robolectric.buildActivity(TestActivity.class).setup();
        BasePresenter<BaseView> presenter = controller.get().getPresenter();
        assertTrue(presenter.isViewAttached());
        // mView must be the very activity instance, not just a non-null view.
        assertSame(controller.get(), presenter.mView);

        // The full pause, stop and destroy order is driven, so the detach is checked where a real
        // teardown would cause it.
        controller.pause().stop().destroy();
        assertFalse(presenter.isViewAttached());
    }
}
