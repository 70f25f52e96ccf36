/*
 * Base screen for full-screen media viewing: it binds the toolbar, bottom bar and pager, and
 * brings back bar visibility after recreation. Every pager touch feeds one gesture handler that
 * drags the pager vertically, fades the background and finishes the screen once a drag passes
 * DISMISS_DISTANCE. Subclasses supply the media path used by save-to-gallery and may override
 * atTheSamePosition to return the pager's final Y offset as a result.
 */
package im.grouvi.app.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import im.grouvi.app.R;
import im.grouvi.app.core.LogHelper;
import im.grouvi.app.entity.Channel;
import im.grouvi.app.entity.attachment.MediaAttachment;
import im.grouvi.app.helpers.Helper;
import im.grouvi.app.helpers.LayoutHelper;
import im.grouvi.app.helpers.MediaHelper;
import im.grouvi.app.ui.dialogs.AlertDialogFragment;
import im.grouvi.app.ui.extensions.GalleryViewPager;
import im.grouvi.app.ui.fragments.BottomForwardFragment;

import java.io.IOException;

public abstract class BaseMediaViewActivity extends AppActivity {

  protected GalleryViewPager viewPager;
  protected Toolbar toolbar;
  protected FrameLayout bottomBar;
  protected ImageView forwardImage;
  protected ImageView shareImage;
  protected TextView userNameTextView;
  protected TextView messageDateTextView;
  protected View backgroundView;

  /**
   * Saved-state key holding whether the toolbar was visible.
   */
  private static String KEY_MENU_VISIBILITY = "key_menu_visibility";

  /**
   * Distance in dp, used both as the full fade range and as the drag needed to close.
   */
  private static final float DISMISS_DISTANCE = 80.0f;

  /**
   * Result extra carrying the pager's Y position in pixels when the screen closes.
   */
  public static final String KEY_IMAGE_Y_OFFSET = "image_y_offset";

  protected Channel channel;

  /**
   * Last raw screen coordinates of the finger, plus distances summed since the last ACTION_UP.
   */
  protected int previousFingerPositionY = 0,
          previousFingerPositionX = 0,
          verticalMove = 0,
          horizontalMove = 0;

  /**
   * Set on each move from the drag distance; read on release to choose between closing and
   * snapping back.
   */
  protected boolean closeActivity = false;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_media_view);
    toolbar = findViewById(com.gardevia.makeuseof.R.id.toolbar);
    bottomBar = findViewById(R.id.bottom_bar);
    forwardImage = findViewById(R.id.forward_image);
    shareImage = findViewById(R.id.share_image);
    userNameTextView = findViewById(R.id.user_name);
    messageDateTextView = findViewById(R.id.message_date);
    backgroundView = findViewById(R.id.background_view);
    viewPager = findViewById(R.id.pager);

    // Restored only on recreation; a missing value means visible.
    if(savedInstanceState != null) {
      toggleMenuBars(savedInstanceState.getBoolean(KEY_MENU_VISIBILITY, true));
    }

    setSupportActionBar(toolbar);
    //noinspection ConstantConditions
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    viewPager.setListener(new GalleryViewPager.Listener() {

      @Override
      public void onTouch(MotionEvent event) {
        processTouchEvent(event);
      }

      @Override
      public void onTouchIntercept(MotionEvent event) {
        processTouchEvent(event);
      }
    });
  }

  private void toggleMenuBars(boolean visible) {
    if(visible) {
      showMenuBars();
    } else {
      hideMenuBars();
    }
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Toolbar visibility stands for both bars, since they are always shown and hidden together.
    outState.putBoolean(KEY_MENU_VISIBILITY, toolbar.getVisibility() == View.VISIBLE);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.media_view, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    int id = item.getItemId();

    switch (id) {
      case android.R.id.home: {
        onBackPressed();

        return true;
      }

      case R.id.save_to_gallery: {
        saveToGallery();

        return true;
      }

      case R.id.group_media: {
        startActivity(GroupMediaActivity.Companion.getIntent(this, channel));

        return true;
      }
    }

    return super.onOptionsItemSelected(item);
  }

  public void onSingleTapConfirmed() {
    // The bottom bar's state decides the toggle: if it is hidden, both bars are shown.
    toggleMenuBars(bottomBar.getVisibility() == View.GONE);
  }

  protected void saveToGallery() {
    // The save runs inside performWithPermission with the write-storage permission; an IOException
    // is logged and shown as an alert instead of the check mark.
    performWithPermission("android.permission.WRITE_EXTERNAL_STORAGE", () -> {
      try {
        MediaHelper.INSTANCE.saveToGallery(getMediaPath());
        Helper.INSTANCE.showSuccessCheckMark();
      } catch (IOException e) {
        LogHelper.INSTANCE.e(this, "", e);
        AlertDialogFragment.Companion.newAlertMessage(R.string.failed_to_save_to_gallery).show(getSupportFragmentManager(), "alert_message");
      }
    });
  }

  protected abstract String getMediaPath();

  protected void processTouchEvent(MotionEvent event) {
    // Raw coordinates are relative to the screen, so moving the pager does not shift the finger
    // positions being compared.
    int yPosition = (int) event.getRawY();
    int xPosition = (int) event.getRawX();

    switch (event.getAction()) {

      case MotionEvent.ACTION_UP: {
        // Accumulators are cleared here, so the next gesture starts from zero.
        verticalMove = horizontalMove = 0;

        if(closeActivity) {
          // The base version returns false, so no result is set unless a subclass overrides it.
          if(atTheSamePosition()) {
            Intent intent = new Intent();

            intent.putExtra(KEY_IMAGE_Y_OFFSET, (int) viewPager.getY());

            setResult(Activity.RESULT_OK, intent);
          }

          finish();
        } else {
          // A drag released short of the threshold snaps the pager back and restores the opaque
          // background.
          viewPager.setY(0);
          backgroundView.setAlpha(1);
        }

        // Paging is re-enabled on every release, undoing any lock set during a vertical drag.
        viewPager.setHorizontalScrollEnabled(true);
      }

      break;

      case MotionEvent.ACTION_DOWN: {
        previousFingerPositionY = yPosition;
        previousFingerPositionX = xPosition;
      }

      break;

      case MotionEvent.ACTION_MOVE: {
        int oldY = (int) viewPager.getY();

        // Example: deltas of 10, 15 and 20 px down sum to 45, so the pager sits 45 px down.
        verticalMove += yPosition - previousFingerPositionY;
        horizontalMove += xPosition - previousFingerPositionX;

        // A vertical drag locks out paging; otherwise vertical progress is dropped so sideways
        // paging is not mixed with the dismiss drag.
        if(Math.abs(verticalMove) > Math.abs(horizontalMove)) {
          viewPager.setHorizontalScrollEnabled(false);

          if(Math.abs(verticalMove) > 30) {
            // Past 30 px vertically, sideways drift is cleared so the gesture stays vertical and
            // the bars hide.
            horizontalMove = 0;

            hideMenuBars();
          }

          viewPager.setY(verticalMove);

          fadeBackground(viewPager.getY());
        } else {
          verticalMove = 0;
          backgroundView.setAlpha(1);
        }

        previousFingerPositionY = yPosition;

        previousFingerPositionX = xPosition;

        // Uses the Y the pager had before this move, converted to dp, so the close decision trails
        // the finger by one event.
        closeActivity = LayoutHelper.INSTANCE.pxToDp(Math.abs(oldY)) > DISMISS_DISTANCE;
      }

      break;
    }
  }

  protected void fadeBackground(float y) {
    float dy = Math.abs(y);

    dy = LayoutHelper.INSTANCE.pxToDp(dy);

    // Clamping keeps alpha at 0 or above: at 40 dp alpha is 1 - 40/80 = 0.5, and at 120 dp it is
    // 0.
    if(dy > DISMISS_DISTANCE) {
      dy = DISMISS_DISTANCE;
    }

    float fraction = 1 - (dy / DISMISS_DISTANCE);

    backgroundView.setAlpha(fraction);
  }

  protected void hideMenuBars() {
    toolbar.setVisibility(View.GONE);
    bottomBar.setVisibility(View.GONE);
  }

  protected void showMenuBars() {
    toolbar.setVisibility(View.VISIBLE);
    bottomBar.setVisibility(View.VISIBLE);
  }

  protected void forwardMessage(MediaAttachment attachment) {
    BottomForwardFragment.Factory.show(attachment, null, this);
  }

  @Override
  public void finish() {
    super.finish();

    // Closes with a fast fade-out and no enter animation for the screen beneath.
    overridePendingTransition(0, R.anim.fade_out_fast);
  }

  protected boolean atTheSamePosition() {
    // Default answer; subclasses that return true make a release past the threshold also return
    // KEY_IMAGE_Y_OFFSET.
    return false;
  }
}
