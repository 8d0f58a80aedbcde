/*
 * Tracks one inventory currency for the current user, with an optional separate item ID for
 * Amazon-sourced stock. Counts combine both IDs, additions go to the one selected by the flag, and
 * removals spend the Amazon share first.
 */
package app.economy;

import app.game.ScribbleGame;
import game.sync.UserManager;
import app.core.MathHelper;
import app.log.Log;
import app.logging.ErrorReporter;

import com.solvetor.backendshared.objects.users.User;

public class Currency {

   public final boolean amazon;

   public final UserManager<? extends User> account;
   public final String itemId;
   public final String amazonItemId;

   public Currency(boolean amazon, UserManager<? extends User> account, String itemId) {
      this.amazon = amazon;
      this.account = account;
      this.itemId = itemId;
      this.amazonItemId = "amazon-" + itemId;
   }

   /**
    * Returns the ID that addItems writes to, which is also the ID reported to analytics.
    */
   public String getItemId() {
      return amazon ? amazonItemId : itemId;
   }

   public int getCount() {
      // Only an Amazon currency includes the Amazon item, so a non-Amazon currency counts the
      // plain item alone.
      return (amazon ? account.getCurrentUser().getInventoryItemCount(amazonItemId) : 0) + account.getCurrentUser().getInventoryItemCount(itemId);
   }

   public void addItems(int count, String category, String itemName, boolean actualPurchase) {

      if (amazon) {
         account.getCurrentUser().addInventoryItem(amazonItemId, count);
      } else {
         account.getCurrentUser().addInventoryItem(itemId, count);
      }

      // Only a real purchase is tracked, so grants such as gifts change the inventory without an
      // analytics event.
      if (actualPurchase) {
         ScribbleGame.analyticsHub.trackCustom(getItemId(), count, false, category, itemName);
      }
   }

   public void removeItems(int count, String category, String label) {
      // E.g. with the flag on, 3 Amazon coins and count 5: 3 come from the Amazon item and 2 from
      // the plain item.
      int amazonAmount = account.getCurrentUser().getInventoryItemCount(amazonItemId);

      try {
         // Amazon items are spent first, the rest comes from the plain item
         if (amazon) {
            int take = MathHelper.min(amazonAmount, count);

            account.getCurrentUser().removeInventoryItem(amazonItemId, take);
            count -= take;
         }

         account.getCurrentUser().removeInventoryItem(itemId, count);
         ScribbleGame.analyticsHub.trackCustom(getItemId(), count, true, category, label);
      } catch (Exception e) {
         // Errors are logged and not rethrown, so a removal that fails partway leaves whatever
         // removals already happened.
         Log.error("Currency", ErrorReporter.formatException(e), false);
      }
   }
}
