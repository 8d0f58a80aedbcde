/*
 * Runs a paged tutorial loaded from a JSON file, showing one dialog per page. Each page is
 * attached and numbered, then a dialog for the current page is built by reflection. nextPage
 * closes that dialog and advances the index; running past the last page marks the tutorial
 * complete. update slides the host as the dialog moves and removes this control and the host once
 * complete and the dialog has closed. Pressing the host finishes the whole tutorial at once.
 */
package app.ui.tutorial;

import com.solvetor.gamebase.controls.base.GameContext;
import app.ui.ShaderGroup;
import app.screens.ControlledScreen;
import app.ui.button.PressHandler;
import app.ui.button.PressableControl;
import app.json.JsonUtils;
import app.logging.ErrorReporter;
import app.reflect.ReflectedArgs;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.Array;

import com.solvetor.gamebase.controls.base.BaseControl;
import com.solvetor.gamebase.controls.tutorial.TutorialDialog;
import com.solvetor.gamebase.controls.tutorial.TutorialPage;

public class TutorialControl<T extends TutorialPage> extends BaseControl {

   public Array<T> pages;

   public Class<? extends TutorialDialog> dialogClass;

   public TutorialDialog dialog;

   public PressableControl listenerHost;

   public int pageIndex = 0;

   public boolean complete = false;
   public boolean finished;

   /**
    * Any failure while reading, parsing or building the first dialog is reported and stops
    * construction there, which can leave pages or dialog null.
    */
   public TutorialControl(GameContext parent, PressableControl listenerHost, FileHandle resources, Class<? extends TutorialPage> pageClass, Class<? extends TutorialDialog> dialogClass) {
      super(parent);

      this.listenerHost = listenerHost;
      this.dialogClass = dialogClass;

      try {
         // Elements are parsed as pageClass but stored as T, so pageClass must produce T
         // instances.
         pages = JsonUtils.fromJsonGeneric(resources.readString(), pageClass, getClass());

         for (int i = 0; i < pages.size; i++) {
            T page = pages.get(i);
            page.attach(parent, this);
            page.setIndex(i);
         }

         createDialog();

         if (listenerHost != null) {
            // Pressing the host skips the rest of the tutorial
            listenerHost.addListener(new PressHandler() {
               @Override
               public boolean onRelease(BaseControl clicked) {
                  if (dialog != null) {
                     finished = true;
                     nextPage();
                     markComplete();
                  }
                  return super.onRelease(clicked);
               }
            });
         }
      } catch (Exception e) {
         ErrorReporter.handle(e, true);
      }
   }

   /**
    * The dialog class must have a (ControlledScreen, TutorialPage) constructor. onShow runs before
    * the dialog is built, and the name carries the page index, e.g. "tutorial-dialog-2".
    */
   public final void createDialog() {
      ReflectedArgs args = ReflectedArgs.obtain(dialogClass);

      args.addArg(ControlledScreen.class, parent);
      args.addArg(TutorialPage.class, getCurrentPage());

      if (!args.canConstruct()) {
         throw new RuntimeException("Tutorial dialog descendants need a constructor that takes the parameters (ControlledScreen parent, TutorialPage page)");
      }

      getCurrentPage().onShow();

      dialog = (TutorialDialog) args.newInstance();
      dialog.setName("tutorial-dialog-" + pageIndex);
   }

   /**
    * E.g. with 3 pages, index 3 or Integer.MAX_VALUE yields null.
    */
   public T getCurrentPage() {
      return pageIndex >= pages.size ? null : pages.get(pageIndex);
   }

   public int getPageCount() {
      return pages.size;
   }

   /**
    * The current page's onHide runs before its dialog closes. When no page follows, dialog still
    * refers to the closed dialog, which update checks through isClosed.
    */
   public final void nextPage() {
      if (dialog != null) {
         if (getCurrentPage() != null) {
            getCurrentPage().onHide();
         }
         dialog.close();
      }

      // A finished tutorial jumps past the last page
      if (finished) {
         pageIndex = Integer.MAX_VALUE;
      } else {
         // E.g. with 3 pages, index 2 becomes 3, no dialog is created and the tutorial is marked
         // complete.
         pageIndex++;
      }

      if (getCurrentPage() != null) {
         createDialog();
      }

      // Past the last page the tutorial is done, and play goes on.
      if (getCurrentPage() == null) {
         markComplete();
      }
   }

   public boolean isComplete() {
      return complete;
   }

   public boolean isFinished() {
      return finished;
   }

   public void markComplete() {
      this.complete = true;
   }

   public void skipOrAdvance() {
      // Requires a current page; calling it past the last page throws a NullPointerException.
      if (getCurrentPage().getRemainingTime() <= 0) {
         nextPage();
      } else {
         getCurrentPage().setSkipping(true);
      }
   }

   @Override
   public void paint(ShaderGroup group, float timeElapsed) {

   }

   @Override
   public void moveToFront() {
      super.moveToFront();

      if (dialog != null) {
         dialog.moveToFront();
      }
   }

   @Override
   public void screenResized() {
      super.screenResized();

   }

   @Override
   public boolean update(float timeElapsed) {
      final T page = getCurrentPage();

      if (dialog != null && (isFinished() || isComplete()) && listenerHost != null) {
         // E.g. at width 400 and movement progress 0.5, the host's right edge is set to 200.
         listenerHost.setRight(getWidth() * dialog.getMovementProgress());
      }

      if (isComplete()) {
         // Removal waits for the dialog to finish closing so its closing movement can play out.
         if (dialog == null || dialog.isClosed()) {
            if (listenerHost != null) {
               listenerHost.remove();
            }

            remove();
         }
      }

      // Returns false once no page is current; otherwise returns the page's own repaint result.
      return page != null && page.update(timeElapsed);
   }
}
