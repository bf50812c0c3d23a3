/*
 * Runs a side-scrolling shooter as an Android game activity. Once the logic thread is ready, it
 * builds the menu, character-select, shop, coin and in-game screens from XML layouts. It then
 * sends button clicks, raw touches, the Back key and trailer endings between those screens and one
 * GameScene2 instance. The game logic calls back through onMove, onRemove, onSelect, showGameOver
 * and addCoins to update the HUD and the coin total kept in GameData. The shop's owned marks and
 * its buy and equip buttons follow the unlocked counts held in StageUnlocks. Most handlers use
 * views and gameLogic created in onLogicThreadReady, so they depend on it having run first.
 */
package com.dalrolia;

import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;

import com.doodlemobile.basket.GameActivity;
import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.InputManager;
import com.doodlemobile.basket.audio.SoundManager;
import com.doodlemobile.basket.graphics.Texture;
import com.doodlemobile.basket.interfaces.IContext;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.ui.AnimationView;
import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.ImageView;
import com.doodlemobile.basket.ui.TextView;
import com.doodlemobile.basket.ui.UIInflater;
import com.doodlemobile.basket.ui.UIView;
import com.doodlemobile.basket.ui.trailer.Trailer;
import com.doodlemobile.basket.ui.trailer.TrailerController;
import com.doodlemobile.basket.ui.trailer.TrailerInflater;
import com.doodlemobile.basket.ui.trailer.TrailerSet;
import com.doodlemobile.basket.util.IntegerCharSequence;
import com.doodlemobile.basket.util.MotionHelper;
import com.dalrolia.services.AnalyticsTracker;
import com.widgets.panel.MaskPanelView;

import java.text.DecimalFormat;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class MainGame
  extends GameActivity
  implements InputManager.IKeydownHandler, Button.IButtonClickHandler, Button.IButtonTouchEventHandler, UIInflater.Factory, TrailerInflater.Factory, GameEventListener, GameUiListener
{
  /**
   * Shared by every instance through the static field. It is created in onCreate, filled with
   * sounds at the end of onLogicThreadReady, and paused or resumed by the focus and lifecycle
   * handlers.
   */
  public static SoundManager soundManager = null;
  Button buyButton;
  Button equipButton;
  Button fireButton;
  Button jumpButton;
  /**
   * Stays null until onLogicThreadReady builds it. onPause checks for null because it can run
   * before that, but most other handlers dereference it directly.
   */
  GameScene2 gameLogic;
  public UIInflater uiInflater;
  UIView gameUiView;
  /**
   * Counts how many game-over sequences have started; only showGameOver increments it.
   */
  int gameOverCount = 0;
  public int mode = 0;
  Handler logicHandler = new MainHandler(this);
  /**
   * Starts true and is cleared by update on the first frame in which HWResourceManager no longer
   * reports loading.
   */
  private boolean loadingPending = true;
  private Handler messageHandler;
  private TrailerSet gameTrailers;
  private TrailerSet menuTrailers;

  UIView menuView;
  UIView shopView;
  UIView actorView;
  UIView coinsView;
  IntegerCharSequence scoreDigits = new IntegerCharSequence("0000", 7, true);
  TextView scoreText;
  TextView moneyText;
  /**
   * Zero-pads to six digits, so 87 becomes "000087". It is created in onLogicThreadReady, and the
   * score labels and onMove depend on it existing by then.
   */
  public DecimalFormat scoreFormat;
  UIView overMenuView;
  Button pauseButton;
  UIView pauseMenuView;
  /**
   * Receives the press and release touch events of most menu, shop, coin and pause buttons,
   * alongside this activity's click handling.
   */
  private Button.IButtonTouchEventHandler touchHandler = new ShopButtonTouchHandler(this);
  StageUnlocks stageUnlocks;
  /**
   * Shop index 0-9 of the highlighted list entry, where index k is list entry k+1. The list
   * buttons set it, refreshShop resets it to 0, and the buy and equip cases read it.
   */
  int selectedItem;
  private Handler uiHandler = new PurchaseHandler(this);
  /**
   * Screen that the shop's back button returns to. The menu store button and the play buttons set
   * it to menuView, and actor_store sets it to actorView. When it is still null, back goes to the
   * menu and reports onReturnToMenu.
   */
  UIView returnView = null;
  int pendingCount = 0;
  HashMap itemCache = new HashMap();
  /**
   * Sound resumes only when windowFocused and resumed are both true, and pauses only when both are
   * false. Each flag is set by its own callback, so the later of the two events decides.
   */
  boolean windowFocused = false;
  boolean resumed = false;
  private final int startValue;

  public MainGame()
  {
    startValue = 108;
  }

  /**
   * Null checks keep this harmless before onLogicThreadReady assigns the buttons. It only changes
   * visibility, not the enabled flags set there.
   */
  private void showActionButtons()
  {
    if (fireButton != null) {
      fireButton.setVisible(true);
    }
    if (jumpButton != null)
      jumpButton.setVisible(true);
  }

  /**
   * Rebuilds the shop from StageUnlocks each time the shop is entered. For each index k from 0 to
   * 9, an owned item hides its item_{k+1} cover and plays shop_ok on shop_ok_{k+1}, while an
   * unowned one shows the cover and clears the mark with action 0. The checks are independent, so
   * their order does not matter. It then writes the coin total, selects list entry 1 and draws the
   * current weapon icon. Finally it sets the buttons for index 0, which needs stageUnlocks,
   * shopView and gameLogic to exist.
   */
  private void refreshShop()
  {
    if (this.stageUnlocks.isUnlocked(1))
    {
      this.shopView.findViewById(R.id.item_2).setVisible(false);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_2)).changeAction(R.id.shop_ok);
    } else {
      this.shopView.findViewById(R.id.item_2).setVisible(true);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_2)).changeAction(0);
    }
    if (this.stageUnlocks.isUnlocked(2))
    {
      this.shopView.findViewById(R.id.item_3).setVisible(false);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_3)).changeAction(R.id.shop_ok);
    } else {
      this.shopView.findViewById(R.id.item_3).setVisible(true);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_3)).changeAction(0);
    }
    if (this.stageUnlocks.isUnlocked(0))
    {
      this.shopView.findViewById(R.id.item_1).setVisible(false);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_1)).changeAction(R.id.shop_ok);
    } else {
      this.shopView.findViewById(R.id.item_1).setVisible(true);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_1)).changeAction(0);
    }
    if (this.stageUnlocks.isUnlocked(5))
    {
      this.shopView.findViewById(R.id.item_6).setVisible(false);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_6)).changeAction(R.id.shop_ok);
    } else {
      this.shopView.findViewById(R.id.item_6).setVisible(true);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_6)).changeAction(0);
    }
    if (this.stageUnlocks.isUnlocked(6))
    {
      this.shopView.findViewById(R.id.item_7).setVisible(false);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_7)).changeAction(R.id.shop_ok);
    } else {
      this.shopView.findViewById(R.id.item_7).setVisible(true);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_7)).changeAction(0);
    }
    if (this.stageUnlocks.isUnlocked(3))
    {
      this.shopView.findViewById(R.id.item_4).setVisible(false);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_4)).changeAction(R.id.shop_ok);
    } else {
      this.shopView.findViewById(R.id.item_4).setVisible(true);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_4)).changeAction(0);
    }
    if (this.stageUnlocks.isUnlocked(4))
    {
      this.shopView.findViewById(R.id.item_5).setVisible(false);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_5)).changeAction(R.id.shop_ok);
    } else {
      this.shopView.findViewById(R.id.item_5).setVisible(true);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_5)).changeAction(0);
    }
    if (this.stageUnlocks.isUnlocked(7))
    {
      this.shopView.findViewById(R.id.item_8).setVisible(false);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_8)).changeAction(R.id.shop_ok);
    } else {
      this.shopView.findViewById(R.id.item_8).setVisible(true);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_8)).changeAction(0);
    }
    if (this.stageUnlocks.isUnlocked(8))
    {
      this.shopView.findViewById(R.id.item_9).setVisible(false);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_9)).changeAction(R.id.shop_ok);
    } else {
      this.shopView.findViewById(R.id.item_9).setVisible(true);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_9)).changeAction(0);
    }
    if (this.stageUnlocks.isUnlocked(9))
    {
      this.shopView.findViewById(R.id.item_10).setVisible(false);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_10)).changeAction(R.id.shop_ok);
    } else {
      this.shopView.findViewById(R.id.item_10).setVisible(true);
      ((AnimationView)this.shopView.findViewById(R.id.shop_ok_10)).changeAction(0);
    }
    ((TextView)this.shopView.findViewById(R.id.shop_money)).setText("" + GameData.getInstance(this).message);

    // The clear has to come first so that only list entry 1 keeps the selection frame.
    resetShopList();
    ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_1)).changeAction(R.id.shop_frame);
    // defaultGunId may hold either a shop index or a 1000-series start-type code, and
    // showWeaponIcon accepts both forms.
    showWeaponIcon(this.gameLogic.defaultGunId);

    // Keeps the buy and equip buttons consistent with the selectedItem reset on the next line.
    refreshItemButtons(0);
    this.selectedItem = 0;
  }

  /**
   * Buy is driven by the raw unlocked count, and equip by isUnlocked. For example, with
   * unlocked[3] == 1, buy shows shop_buy_no and is disabled, while equip depends on what
   * isUnlocked(3) returns. Index 9 never gets an enabled equip button, whatever its ownership.
   */
  private void refreshItemButtons(int paramInt)
  {
    // Buying is only offered while the item has not been bought yet
    if (this.stageUnlocks.unlocked[paramInt] <= 0)
    {
      this.buyButton.changeAction(R.id.shop_buy);
      this.buyButton.setEnabled(true);
    } else {
      this.buyButton.changeAction(R.id.shop_buy_no);
      this.buyButton.setEnabled(false);
    }
    // The heart (item 9) can never be equipped
    if (this.stageUnlocks.isUnlocked(paramInt) && paramInt != 9)
    {
      this.equipButton.changeAction(R.id.shop_equip);
      this.equipButton.setEnabled(true);
    } else {
      this.equipButton.changeAction(R.id.shop_equip_no);
      this.equipButton.setEnabled(false);
    }
  }

  /**
   * Clears the selection frame on all ten list entries with action 0. Every caller then gives the
   * chosen entry shop_frame, so exactly one entry is framed.
   */
  private void resetShopList()
  {
    ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_1)).changeAction(0);
    ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_2)).changeAction(0);
    ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_3)).changeAction(0);
    ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_4)).changeAction(0);
    ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_5)).changeAction(0);
    ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_6)).changeAction(0);
    ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_7)).changeAction(0);
    ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_8)).changeAction(0);
    ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_9)).changeAction(0);
    ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_10)).changeAction(0);
  }

  /**
   * Maps a weapon to its shop icon. Both the shop index and the start-type code that the equip
   * case stores for it select the same drawable. For example, equipping index 6 stores 1002, and
   * both 6 and 1002 pick shop_gun_jetpack. Index 9 has no code form because it cannot be equipped.
   * Any other value leaves i at 0, and 0 is passed to Texture.loadResource as the resource id.
   */
  private void showWeaponIcon(int item)
  {
    int i = 0;
    switch (item)
    {
    default:
      break;
    case 1:
    case 1003:
      i = R.drawable.shop_gun_m16a1;
      break;
    case 2:
    case 1004:
      i = R.drawable.shop_gun_bazooka;
      break;
    case 6:
    case 1002:
      i = R.drawable.shop_gun_jetpack;
      break;
    case 4:
    case 1006:
      i = R.drawable.shop_gun_lighting;
      break;
    case 7:
    case 1007:
      i = R.drawable.shop_gun_flame;
      break;
    case 8:
    case 1008:
      i = R.drawable.shop_gun_laser;
      break;
    case 9:
      i = R.drawable.shop_gun_heart;
      break;
    case 3:
    case 1005:
      i = R.drawable.shop_gun_freezer;
      break;
    case 5:
    case 1001:
      i = R.drawable.shop_gun_ms07a;
      break;
    case 0:
    case 1000:
      i = R.drawable.shop_gun_shotgun;
    }

    ((ImageView)this.shopView.findViewById(R.id.shop_weapon)).setTexture(Texture.loadResource(this.context, i));
  }

  /**
   * Counts a setting as on only when it equals exactly 1. The toggles in onButtonClick multiply by
   * -1, so a stored 1 alternates with -1. The menu and pause-menu buttons and the SoundManager
   * flags are updated together, so they always agree. Both menuView and gameUiView must already be
   * inflated.
   */
  private void updateAudioButtons()
  {
    if (GameData.getInstance(this).sound == 1)
    {
      ((Button)this.menuView.findViewById(R.id.gamemenu_sound)).changeAction(R.id.menu_sound);
      ((Button)this.gameUiView.findViewById(R.id.pausemenu_sound)).changeAction(R.id.menu_sound);
      soundManager.setSoundOn(true);
    }
    else {
      ((Button)this.menuView.findViewById(R.id.gamemenu_sound)).changeAction(R.id.menu_sound_off);
      ((Button)this.gameUiView.findViewById(R.id.pausemenu_sound)).changeAction(R.id.menu_sound_off);
      soundManager.setSoundOn(false);
    }
    if (GameData.getInstance(this).music == 1)
    {
      ((Button)this.menuView.findViewById(R.id.gamemenu_voice)).changeAction(R.id.menu_voice);
      ((Button)this.gameUiView.findViewById(R.id.pausemenu_voice)).changeAction(R.id.menu_voice);
      soundManager.setMusicOn(true);
    }
    else {
      ((Button)this.menuView.findViewById(R.id.gamemenu_voice)).changeAction(R.id.menu_voice_off);
      ((Button)this.gameUiView.findViewById(R.id.pausemenu_voice)).changeAction(R.id.menu_voice_off);
      soundManager.setMusicOn(false);
    }
  }

  /**
   * Marks a freshly bought item. It hides the item's cover and plays shop_ok_a, while refreshShop
   * uses shop_ok for items that were already owned. An index outside 0-9 leaves both views null,
   * so nothing changes.
   */
  private void markItemOwned(int index) {
    UIView item = null;
    AnimationView okMark;
    switch (index)
    {
    default:
      okMark = null;
      break;
    case 0:
      item = shopView.findViewById(R.id.item_1);
      okMark = (AnimationView)shopView.findViewById(R.id.shop_ok_1);
      break;
    case 1:
      item = shopView.findViewById(R.id.item_2);
      okMark = (AnimationView)shopView.findViewById(R.id.shop_ok_2);
      break;
    case 2:
      item = shopView.findViewById(R.id.item_3);
      okMark = (AnimationView)shopView.findViewById(R.id.shop_ok_3);
      break;
    case 3:
      item = shopView.findViewById(R.id.item_4);
      okMark = (AnimationView)shopView.findViewById(R.id.shop_ok_4);
      break;
    case 4:
      item = shopView.findViewById(R.id.item_5);
      okMark = (AnimationView)shopView.findViewById(R.id.shop_ok_5);
      break;
    case 5:
      item = shopView.findViewById(R.id.item_6);
      okMark = (AnimationView)shopView.findViewById(R.id.shop_ok_6);
      break;
    case 6:
      item = shopView.findViewById(R.id.item_7);
      okMark = (AnimationView)shopView.findViewById(R.id.shop_ok_7);
      break;
    case 7:
      item = shopView.findViewById(R.id.item_8);
      okMark = (AnimationView)shopView.findViewById(R.id.shop_ok_8);
      break;
    case 8:
      item = shopView.findViewById(R.id.item_9);
      okMark = (AnimationView)shopView.findViewById(R.id.shop_ok_9);
      break;
    case 9:
      item = shopView.findViewById(R.id.item_10);
      okMark = (AnimationView)shopView.findViewById(R.id.shop_ok_10);
      break;
    }
    // Both lookups must have succeeded; the default case sets neither.
    if ((item != null) && (okMark != null))
    {
      item.setVisible(false);
      okMark.changeAction(R.id.shop_ok_a);
    }
  }

  /**
   * Saves the coin total every time it is called. The sequence itself runs only while the game
   * screen is current and the over menu is not yet visible, so repeated calls during one game over
   * start it once.
   */
  @Override
  public final void showGameOver()
  {
    GameData.getInstance(this).saveMessage();
    if ((!this.overMenuView.isVisible()) && (this.mView == this.gameUiView))
    {
      // The piece trailer starts the chain that onTrailerEnd continues: piece, gameover, up, down,
      // button, and newrecord when a best is beaten.
      currentTrailer = this.gameTrailers.getTrailer(R.id.trailer_gameover_piece);

      this.gameOverCount += 1;
      if (currentTrailer != null)
      {
        // Logo, buttons, score and new-record banner are hidden here, presumably for the chained
        // trailers to reveal them. Fire and jump are hidden too, and the again and menu buttons
        // make them visible again.
        this.overMenuView.findViewById(R.id.overmenu_logo).setVisible(false);
        this.overMenuView.findViewById(R.id.overmenu_button).setVisible(false);
        this.overMenuView.findViewById(R.id.overmenu_score).setVisible(false);
        this.gameUiView.findViewById(R.id.overmenu_newrecord).setVisible(false);
        this.gameUiView.findViewById(R.id.gameui_fire).setVisible(false);
        this.gameUiView.findViewById(R.id.gameui_jump).setVisible(false);
        ((TextView)this.overMenuView.findViewById(R.id.overmenu_distance)).setText(this.gameLogic.progress + "m");

        TextView killText = (TextView)this.overMenuView.findViewById(R.id.overmenu_zombienum);
        int kills = this.gameLogic.killCount;
        killText.setText("" + kills);
        currentTrailer.reset();
        currentTrailer.start();

        AnalyticsTracker.reportKills(kills);
        AnalyticsTracker.onGameHalted();
      }

      // The over menu becomes visible even when the trailer lookup returned null.
      this.overMenuView.setVisible(true);
    }
  }

  /**
   * Value 0 empties blood slots 1-3 and handles slot 4 the same way onRemove(0) does. Values 1-6
   * select the matching plusblood trailer. For 0 and for any value outside 0-6, currentTrailer is
   * not reassigned, so the trailer it already holds is reset and started again by the block at the
   * end.
   */
  @Override
  public final void onSelect(int plusBlood)
  {
    AnimationView blood1 = (AnimationView)this.gameUiView.findViewById(R.id.gameui_blood_1);
    AnimationView blood2 = (AnimationView)this.gameUiView.findViewById(R.id.gameui_blood_2);
    AnimationView blood3 = (AnimationView)this.gameUiView.findViewById(R.id.gameui_blood_3);
    AnimationView blood4 = (AnimationView)this.gameUiView.findViewById(R.id.gameui_blood_4);

    switch (plusBlood)
    {
    default:
      break;
    case 0:
      blood1.changeAction(R.id.ui_no_blood);
      blood2.changeAction(R.id.ui_no_blood);
      blood3.changeAction(R.id.ui_no_blood);
      // GameData's life value decides whether the fourth slot is cleared entirely (action 0) or
      // shown empty.
      if (GameData.getInstance(this).life == 3)
        blood4.changeAction(0);
      else
        blood4.changeAction(R.id.ui_no_blood);
      break;
    case 1:
      currentTrailer = this.gameTrailers.getTrailer(R.id.trailer_gameui_plusblood_1);
      break;
    case 2:
      currentTrailer = this.gameTrailers.getTrailer(R.id.trailer_gameui_plusblood_2);
      break;
    case 3:
      currentTrailer = this.gameTrailers.getTrailer(R.id.trailer_gameui_plusblood_3);
      break;
    case 4:
      currentTrailer = this.gameTrailers.getTrailer(R.id.trailer_gameui_plusblood_4);
      break;
    case 5:
      currentTrailer = this.gameTrailers.getTrailer(R.id.trailer_gameui_plusblood_5);
      break;
    case 6:
      currentTrailer = this.gameTrailers.getTrailer(R.id.trailer_gameui_plusblood_6);
    }

    if (currentTrailer != null)
    {
      currentTrailer.reset();
      currentTrailer.start();
    }
  }

  /**
   * distance is shown with six digits and "m" (87 → "000087m"), and coins as money. Neither text
   * changes until onLogicThreadReady has set scoreText.
   */
  @Override
  public final void onMove(int distance, int coins)
  {
    if (this.scoreText != null)
    {
      // DecimalFormat pads but never cuts, so 1234567 becomes "1234567m" rather than six digits.
      this.scoreText.setText(this.scoreFormat.format(distance) + "m");
      // The coin label is updated only inside the scoreText check, so coins are never shown before
      // the distance label exists.
      if (this.moneyText != null) {
        this.moneyText.setText("" + coins);
      }
    }
  }

  /**
   * filledSlots is the number of filled blood slots, 0-4. The fourth slot is filled only at 4.
   * Below that it is cleared (action 0) when the saved life value is exactly 3 and shown empty
   * otherwise. Values outside 0-4 change nothing.
   */
  @Override
  public final void onRemove(int filledSlots)
  {
    AnimationView blood1 = (AnimationView)this.gameUiView.findViewById(R.id.gameui_blood_1);
    AnimationView blood2 = (AnimationView)this.gameUiView.findViewById(R.id.gameui_blood_2);
    AnimationView blood3 = (AnimationView)this.gameUiView.findViewById(R.id.gameui_blood_3);
    AnimationView blood4 = (AnimationView)this.gameUiView.findViewById(R.id.gameui_blood_4);

    switch (filledSlots)
    {
    default:
      break;
    case 0:
      blood1.changeAction(R.id.ui_no_blood);
      blood2.changeAction(R.id.ui_no_blood);
      blood3.changeAction(R.id.ui_no_blood);
      // life is read from GameData on each call, so changes from resetLife after buying item 9
      // show up on the next update.
      if (GameData.getInstance(this).life == 3)
        blood4.changeAction(0);
      else
        blood4.changeAction(R.id.ui_no_blood);
      break;
    case 1:
      blood1.changeAction(R.id.ui_blood);
      blood2.changeAction(R.id.ui_no_blood);
      blood3.changeAction(R.id.ui_no_blood);
      if (GameData.getInstance(this).life == 3)
        blood4.changeAction(0);
      else
        blood4.changeAction(R.id.ui_no_blood);
      break;
    case 2:
      blood1.changeAction(R.id.ui_blood);
      blood2.changeAction(R.id.ui_blood);
      blood3.changeAction(R.id.ui_no_blood);
      if (GameData.getInstance(this).life == 3)
        blood4.changeAction(0);
      else
        blood4.changeAction(R.id.ui_no_blood);
      break;
    case 3:
      blood1.changeAction(R.id.ui_blood);
      blood2.changeAction(R.id.ui_blood);
      blood3.changeAction(R.id.ui_blood);
      if (GameData.getInstance(this).life == 3)
        blood4.changeAction(0);
      else
        blood4.changeAction(R.id.ui_no_blood);
      break;
    case 4:
      blood1.changeAction(R.id.ui_blood);
      blood2.changeAction(R.id.ui_blood);
      blood3.changeAction(R.id.ui_blood);
      blood4.changeAction(R.id.ui_blood);
    }
  }

  /**
   * Same three-part test that onTouchEvent uses before it handles any touch: game screen current,
   * with neither the pause menu nor the over menu shown.
   */
  public final boolean isInGameplay()
  {
    return (this.mView == this.gameUiView) && (!this.pauseMenuView.isVisible()) && (!this.overMenuView.isVisible());
  }

  /**
   * A negative amount spends coins. The new total is stored at once through saveMessage(), and the
   * shop label is refreshed even when the shop is not shown.
   */
  @Override
  public final void addCoins(int paramInt)
  {
    // message holds the coin total. For example, a total of 500 with addCoins(-300) becomes 200
    // and is saved by the next line.
    GameData.getInstance(this).message += paramInt;
    GameData.getInstance(this).saveMessage();

    ((TextView)this.shopView.findViewById(R.id.shop_money)).setText("" + GameData.getInstance(this).message);
  }

  /**
   * Dispatches every registered button by view id. Screen changes go through switchCurrentUI,
   * which receives gameLogic only for the actor and game screens and null for the others.
   */
  @Override
  public void onButtonClick(Button button)
  {
    switch (button.getId())
    {
    default:
      break;
    // Entering the shop from the menu lowers the minimum loading time to 100 ms (onCreate used
    // 5000). It also sets back to return to the menu and rebuilds the shop before showing it.
    case R.id.gamemenu_store:
      AnalyticsTracker.onScreenShown();
      HWResourceManager.setMinumLoadingTime(100L);
      this.returnView = this.menuView;
      refreshShop();
      switchCurrentUI(this.shopView, null);
      break;
    // Every list case follows the same four steps: clear all frames, frame this entry, set buy and
    // equip for its index, and remember the index. Entry N maps to index N-1, whatever order the
    // cases appear in.
    case R.id.shop_listbtn_1:
      resetShopList();
      ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_1)).changeAction(R.id.shop_frame);

      refreshItemButtons(0);
      this.selectedItem = 0;
      break;
    case R.id.shop_listbtn_2:
      resetShopList();
      ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_2)).changeAction(R.id.shop_frame);

      refreshItemButtons(1);
      this.selectedItem = 1;
      break;
    case R.id.shop_listbtn_3:
      resetShopList();
      ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_3)).changeAction(R.id.shop_frame);

      refreshItemButtons(2);
      this.selectedItem = 2;
      break;
    case R.id.shop_listbtn_4:
      resetShopList();
      ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_4)).changeAction(R.id.shop_frame);

      refreshItemButtons(3);
      this.selectedItem = 3;
      break;
    case R.id.shop_listbtn_5:
      resetShopList();
      ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_5)).changeAction(R.id.shop_frame);

      refreshItemButtons(4);
      this.selectedItem = 4;
      break;
    case R.id.shop_listbtn_8:
      resetShopList();
      ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_8)).changeAction(R.id.shop_frame);

      refreshItemButtons(7);
      this.selectedItem = 7;
      break;
    case R.id.shop_listbtn_6:
      resetShopList();
      ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_6)).changeAction(R.id.shop_frame);

      refreshItemButtons(5);
      this.selectedItem = 5;
      break;
    case R.id.shop_listbtn_7:
      resetShopList();
      ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_7)).changeAction(R.id.shop_frame);

      refreshItemButtons(6);
      this.selectedItem = 6;
      break;
    case R.id.shop_listbtn_9:
      resetShopList();
      ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_9)).changeAction(R.id.shop_frame);

      refreshItemButtons(8);
      this.selectedItem = 8;
      break;
    case R.id.shop_listbtn_10:
      resetShopList();
      ((AnimationView)this.shopView.findViewById(R.id.shop_listitem_10)).changeAction(R.id.shop_frame);

      refreshItemButtons(9);
      this.selectedItem = 9;
      break;
    // If the coin total is below stageCosts for the selected index, the purchase stops after
    // reporting buyCoins(2), and nothing else changes. Otherwise, with 500 coins and a cost of
    // 300, addCoins(-300) leaves and saves 200. The item's unlocked count then goes up by one and
    // currentStage becomes that index.
    case R.id.shopbtn_buy:
    {
      if (GameData.getInstance(this).message < this.stageUnlocks.stageCosts[this.selectedItem])
      {
        this.coinsView.findViewById(R.id.coin_money);
        String coinText = "" + GameData.getInstance(this).message;
        AnalyticsTracker.buyCoins(2);
        break;
      }
      StageUnlocks localStageUnlocks = this.stageUnlocks;
      int i = this.selectedItem;
      // The price is spent by passing it to addCoins as a negative amount.
      localStageUnlocks.game.addCoins(-localStageUnlocks.stageCosts[i]);
      localStageUnlocks.unlocked[i]++;
      localStageUnlocks.currentStage = i;
      // Buying index 9 resets the stored life in GameData instead of adding a weapon; index 9 also
      // cannot be equipped.
      if (i == 9) {
        GameData.getInstance(localStageUnlocks.game).resetLife();
      }

      // After the count goes up, refreshItemButtons disables buy for this index, and markItemOwned
      // updates the list entry.
      refreshItemButtons(this.selectedItem);
      markItemOwned(this.selectedItem);
      ((TextView)this.shopView.findViewById(R.id.shop_money)).setText("" + GameData.getInstance(this).message);
      int boughtItem = this.selectedItem;
      break;
    }
    // Converts the shop index to the start-type code that GameData keeps. Indices 0-8 map to 1000,
    // 1003, 1004, 1005, 1006, 1001, 1002, 1007 and 1008 in that order. Index 9 stores nothing. The
    // icon is then drawn from the shop index, which showWeaponIcon maps to the same drawable as
    // the code. Ownership is not checked here, only through the equip button's enabled state.
    case R.id.shopbtn_euip:
    {
      switch (this.selectedItem)
      {
      case 0:
        GameData.getInstance(this).setStartType(1000);
        break;
      case 1:
        GameData.getInstance(this).setStartType(1003);
        break;
      case 2:
        GameData.getInstance(this).setStartType(1004);
        break;
      case 3:
        GameData.getInstance(this).setStartType(1005);
        break;
      case 4:
        GameData.getInstance(this).setStartType(1006);
        break;
      case 5:
        GameData.getInstance(this).setStartType(1001);
        break;
      case 6:
        GameData.getInstance(this).setStartType(1002);
        break;
      case 7:
        GameData.getInstance(this).setStartType(1007);
        break;
      case 8:
        GameData.getInstance(this).setStartType(1008);
        break;
      default:
        break;
      }

      refreshItemButtons(selectedItem);
      showWeaponIcon(this.selectedItem);
      break;
    }
    // Refreshes the best-score label before leaving the shop, because a new record may have been
    // saved during the last game.
    case R.id.shopbtn_back:
      AnalyticsTracker.onScreenBack();
      ((TextView)this.menuView.findViewById(R.id.gamemenu_bestscore)).setText(this.scoreFormat.format(GameData.getInstance(this).getScore()));
      if (this.returnView != null) {
        switchCurrentUI(this.returnView, null);
        break;
      }
      switchCurrentUI(this.menuView, null);
      AnalyticsTracker.onReturnToMenu();
      break;
    // characterType takes 20002 or 20001. The two character buttons are switched in opposite
    // directions so that one always shows as chosen.
    case R.id.actor_btn_girl:
      this.gameLogic.characterType = 20002;

      button.changeAction(R.id.girlbtn_ok);

      ((Button)this.actorView.findViewById(R.id.actor_btn_boy)).changeAction(R.id.boybtn_no);
      break;
    case R.id.actor_btn_boy:
      this.gameLogic.characterType = 20001;

      button.changeAction(R.id.boybtn_ok);

      ((Button)this.actorView.findViewById(R.id.actor_btn_girl)).changeAction(R.id.girlbtn_no);
      break;
    // Play from the actor, shop and coin screens. It sets blood slot 3 from the stored life value
    // and loads the equipped start type as the default gun. It then shows the game screen, resets
    // and starts the level, unpauses, and runs update(0L) for one step with zero elapsed time
    // before the first frame. Back from a later shop visit returns to the menu, because returnView
    // is set to it here.
    case R.id.actor_play:
    case R.id.shopbtn_play:
    case R.id.coinbtn_play:
    {
      AnalyticsTracker.onGameStart();

      if (GameData.getInstance(this).life != 3)
        ((AnimationView)this.gameUiView.findViewById(R.id.gameui_blood_3)).changeAction(R.id.ui_no_blood);
      else {
        ((AnimationView)this.gameUiView.findViewById(R.id.gameui_blood_3)).changeAction(0);
      }
      this.gameLogic.defaultGunId = GameData.getInstance(this).getStartType();

      this.returnView = this.menuView;
      switchCurrentUI(this.gameUiView, this.gameLogic);
      this.gameLogic.resetState();
      this.gameLogic.startLevel();
      this.gameLogic.paused = false;
      this.gameLogic.generatingLevel = true;
      this.gameLogic.update(0L);

      pauseMenuView.setVisible(false);
      overMenuView.setVisible(false);
      showActionButtons();
      break;
    }
    // Activates the five scene textures before showing the character screen, using the shorter 100
    // ms minimum loading time.
    case R.id.gamemenu_start:
      HWResourceManager.setMinumLoadingTime(100L);
      Texture.loadResource(this.context, R.drawable.changjing1).active();
      Texture.loadResource(this.context, R.drawable.changjing2).active();
      Texture.loadResource(this.context, R.drawable.changjing3).active();
      Texture.loadResource(this.context, R.drawable.changjing4).active();
      Texture.loadResource(this.context, R.drawable.changjing5).active();
      switchCurrentUI(this.actorView, this.gameLogic);
      AnalyticsTracker.onScreenShown();
      break;
    case R.id.pausemenu_resume:
      AnalyticsTracker.onScreenShown();
      this.gameLogic.resume();
      this.pauseMenuView.setVisible(false);
      break;
    // Restarts inside the game screen. Unlike the play buttons, it does not call switchCurrentUI
    // or update(0L), and it does not touch the blood slot.
    case R.id.pausemenu_retry:
      this.gameLogic.defaultGunId = GameData.getInstance(this).getStartType();
      this.gameLogic.paused = false;

      pauseMenuView.setVisible(false);
      this.gameLogic.resetState();
      this.gameLogic.startLevel();
      this.gameLogic.generatingLevel = true;
      showActionButtons();
      AnalyticsTracker.onGameStart();
      break;
    // Repeats the play-button setup without switching screens. It also makes fire and jump visible
    // again, because showGameOver hid them.
    case R.id.overmenu_again:
      AnalyticsTracker.onGameStart();
      if (GameData.getInstance(this).life != 3)
        ((AnimationView)this.gameUiView.findViewById(R.id.gameui_blood_3)).changeAction(R.id.ui_no_blood);
      else
        ((AnimationView)this.gameUiView.findViewById(R.id.gameui_blood_3)).changeAction(0);
      this.gameLogic.defaultGunId = GameData.getInstance(this).getStartType();

      this.gameUiView.findViewById(R.id.gameui_fire).setVisible(true);
      this.gameUiView.findViewById(R.id.gameui_jump).setVisible(true);
      this.overMenuView.setVisible(false);
      this.pauseMenuView.setVisible(false);
      this.gameLogic.resetState();
      this.gameLogic.startLevel();
      this.gameLogic.generatingLevel = true;
      showActionButtons();
      break;
    // Restores the fire and jump visibility that showGameOver removed, so the next game starts
    // with both, then continues into the pause-menu quit path.
    case R.id.overmenu_menu:
      this.gameUiView.findViewById(R.id.gameui_fire).setVisible(true);
      this.gameUiView.findViewById(R.id.gameui_jump).setVisible(true);
      this.overMenuView.setVisible(false);
      // falls through to leave the game like the pause menu does
    case R.id.pausemenu_quit:
      AnalyticsTracker.onReturnToMenu();
      this.pauseMenuView.setVisible(false);
      updateAudioButtons();
      ((TextView)this.menuView.findViewById(R.id.gamemenu_bestscore)).setText(this.scoreFormat.format(GameData.getInstance(this).getScore()));
      switchCurrentUI(this.menuView, null);
      break;
    // returnView is left as it is, so shop back goes to whatever screen it last held. After a game
    // started with a play button, that is the menu.
    case R.id.overmenu_store:
      AnalyticsTracker.onScreenShown();
      refreshShop();
      switchCurrentUI(this.shopView, null);
      break;
    // The coins screen leads back to the shop, so the menu readies the shop as gamemenu_store does.
    case R.id.gamemenu_morecoins:
      HWResourceManager.setMinumLoadingTime(100L);
      this.returnView = this.menuView;
      refreshShop();
      // falls through to show the coins screen
    case R.id.shopbtn_morecoins:
      ((TextView)this.coinsView.findViewById(R.id.coin_money)).setText("" + GameData.getInstance(this).message);
      switchCurrentUI(this.coinsView, null);
      break;
    // The three coin buttons only report an analytics index of 0, 1 or 2; the coin total is not
    // changed here.
    case R.id.coinbtn_buy_10000:
      AnalyticsTracker.buyCoins(0);
      break;
    case R.id.coinbtn_buy_25000:
      AnalyticsTracker.buyCoins(1);
      break;
    case R.id.coinbtn_buy_50000:
      AnalyticsTracker.buyCoins(2);
      break;
    case R.id.coinbtn_back:
      ((TextView)this.shopView.findViewById(R.id.shop_money)).setText("" + GameData.getInstance(this).message);
      switchCurrentUI(this.shopView, null);
      break;
    // stageMode takes 20010 or 20011, and each choice also swaps the character-screen background
    // texture.
    case R.id.actor_btn_normal:
      this.gameLogic.stageMode = 20010;
      button.changeAction(R.id.normalbtn_ok);

      ((Button)this.actorView.findViewById(R.id.actor_btn_bossmode)).changeAction(R.id.bossmodebtn_no);
      ((ImageView)this.actorView.findViewById(R.id.ui_actor_bg)).setTexture(Texture.loadResource(this.context, R.drawable.shop_bg));
      break;
    case R.id.actor_btn_bossmode:
      this.gameLogic.stageMode = 20011;
      button.changeAction(R.id.bossmodebtn_ok);

      ((Button)this.actorView.findViewById(R.id.actor_btn_normal)).changeAction(R.id.normalbtn_no);
      ((ImageView)this.actorView.findViewById(R.id.ui_actor_bg)).setTexture(Texture.loadResource(this.context, R.drawable.bossmode_bg));
      break;
    // Records the character screen as the return target, so shop back goes there instead of the
    // menu.
    case R.id.actor_store:
      this.returnView = this.actorView;
      refreshShop();
      switchCurrentUI(this.shopView, null);
      break;
    case R.id.actor_back:
      AnalyticsTracker.onScreenBack();
      ((TextView)this.menuView.findViewById(R.id.gamemenu_bestscore)).setText(this.scoreFormat.format(GameData.getInstance(this).getScore()));
      switchCurrentUI(this.menuView, null);
      break;
    // Multiplying by -1 turns 1 into -1 and -1 into 1, which updateAudioButtons reads as on and
    // off. A stored 0 would stay 0 and remain off.
    case R.id.gamemenu_voice:
    case R.id.pausemenu_voice:
      GameData.getInstance(this).setMusic(GameData.getInstance(this).music * -1);
      updateAudioButtons();
      break;
    case R.id.gamemenu_sound:
    case R.id.pausemenu_sound:
      GameData.getInstance(this).setSound(GameData.getInstance(this).sound * -1);
      updateAudioButtons();
      break;
    case R.id.gamemenu_rate:
    case R.id.overmenu_rate:
      break;
    case R.id.gamemenu_gamecenter:
      AnalyticsTracker.openGameCenter();
      break;
    }
  }

  /**
   * Gameplay presses arrive here from onTouchEvent as well as from the buttons themselves.
   * Pressing the menu sound button only shows the off look for the moment of the press; the click
   * then runs updateAudioButtons, which restores the real state.
   */
  @Override
  public void onButtonTouchDown(Button button)
  {
    switch (button.getId())
    {
    default:
      break;
    case R.id.gamemenu_sound:
      button.changeAction(R.id.menu_sound_off);
      break;
    case R.id.gameui_fire:
      // One shot fires immediately, then autoFire keeps firing until onButtonTouchUp clears it.
      // fireCooldown is set to 25 at each press.
      this.gameLogic.fireGun();
      this.gameLogic.autoFire = true;
      this.gameLogic.fireCooldown = 25;

      button.changeAction(R.id.ui_fire_press);
      if (this.gameUiView.findViewById(R.id.gameui_fire_alert).isVisible())
        this.gameUiView.findViewById(R.id.gameui_fire_alert).setVisible(false);
      break;
    case R.id.gameui_jump:
      // A jump is queued only in the air, with the current gun not 1002 (the code that equipping
      // index 6 stores) and vertical velocity above 10. jump() is called in every case.
      if ((this.gameLogic.inAir) && (this.gameLogic.currentGun != 1002) && (this.gameLogic.getVelocityY() > 10.0F))
        this.gameLogic.jumpQueued = true;

      this.gameLogic.jump();

      button.changeAction(R.id.ui_jump_press);

      if (this.gameUiView.findViewById(R.id.gameui_jump_alert).isVisible())
        this.gameUiView.findViewById(R.id.gameui_jump_alert).setVisible(false);
    }
  }

  @Override
  public void onButtonTouchMove(Button button)
  {
  }

  /**
   * Releases mirror the presses. Fire stops autoFire, and jump clears the rocket flag, the
   * player's anti-gravity and the rocket bubble animation.
   */
  @Override
  public void onButtonTouchUp(Button button)
  {
    switch (button.getId())
    {
    default:
      break;
    // The audio buttons are refreshed first because the pause menu shows its own sound and voice
    // buttons. The game logic is suspended while the menu is open, and pausemenu_resume resumes
    // it.
    case R.id.gameui_pause:
      updateAudioButtons();
      this.pauseMenuView.setVisible(true);
      this.gameLogic.suspend();
      AnalyticsTracker.onGameHalted();
      if (!GameData.getInstance(this).hasAnything()) {
        Handler h = this.messageHandler;
      }
      break;
    case R.id.gameui_fire:
      button.changeAction(R.id.ui_fire);

      this.gameLogic.autoFire = false;
      break;
    case R.id.gameui_jump:
      button.changeAction(R.id.ui_jump);

      this.gameLogic.rocketActive = false;

      this.gameLogic.playerSprite.antiGravity = false;

      this.gameLogic.rocketBubble.changeAction(0);
    }
  }

  /**
   * Runs before the logic thread exists, so it sets up only what the loading screen needs. That is
   * single-thread mode, a 5000 ms minimum loading time, the GL surface and a loading view from a
   * separate inflater. The SoundManager is created here, because onLogicThreadReady loads sounds
   * into it.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setDebugMode(false);
    this.bSingleThreadMode = true;
    HWResourceManager.setMinumLoadingTime(5000L);
    createGLSurfaceView(true);

    setLoading(new UIViewAdapter(new UIInflater(this.context, this).inflate(this.context.getXmlResource(R.xml.ui_loading))));

    soundManager = new SoundManager();
    AnalyticsTracker.init(this);
    AnalyticsTracker.onScreenShown();
    AnalyticsTracker.setListener(this);
  }

  /**
   * This activity supplies no custom trailer, controller or trailer set, and returns null for
   * every name.
   */
  @Override
  public Trailer onCreateTrailer(String name, IContext context, AttributeSet attrs)
  {
    return null;
  }

  @Override
  public TrailerController onCreateTrailerController(String name, IContext context, AttributeSet attrs)
  {
    return null;
  }

  @Override
  public TrailerSet onCreateTrailerSet(String name, IContext context, AttributeSet attrs)
  {
    return null;
  }

  /**
   * Only the "MaskPanel" tag gets a custom view, built with this activity passed in; every other
   * tag goes to UIInflater's default creation.
   */
  @Override
  public UIView onCreateView(String name, IContext context, AttributeSet attrs)
  {
    return name.equals("MaskPanel") ? new MaskPanelView(context, attrs, this) : UIInflater.createView(context, name, attrs);
  }

  /**
   * Saves unlock counts and the coin total after the base class has finished destroying the
   * activity.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    this.stageUnlocks.saveUnlocked();
    GameData.getInstance(this).saveMessage();
  }

  /**
   * Back key on the game screen: if the pause menu is showing, it resumes. If the over menu is
   * showing, it goes to the menu with a refreshed best score. Otherwise it pauses, as the pause
   * button does, and also reports onBackKeyPause. From the menu, Back only reports an exit
   * request. The shop and character screens go to the menu regardless of returnView, and the coin
   * screen goes to the shop.
   */
  @Override
  public void onKeyEvent(KeyEvent event)
  {
    int keyCode = event.getKeyCode();
    // Only the press of the Back key is handled; the release is ignored.
    if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK))
      if (this.mView == this.gameUiView)
      {
        if (this.pauseMenuView.isVisible())
        {
          this.gameLogic.resume();

          this.pauseMenuView.setVisible(false);
        }
        else if (this.overMenuView.isVisible())
        {
          this.overMenuView.setVisible(false);

          ((TextView)this.menuView.findViewById(R.id.gamemenu_bestscore)).setText(this.scoreFormat.format(GameData.getInstance(this).getScore()));

          switchCurrentUI(this.menuView, null);
        }
        else if ((!this.overMenuView.isVisible()) && (!this.pauseMenuView.isVisible()))
        {
          updateAudioButtons();
          if (!GameData.getInstance(this).hasAnything()) {
            Handler h = this.messageHandler;
          }

          this.pauseMenuView.setVisible(true);

          this.gameLogic.suspend();
          AnalyticsTracker.onGameHalted();
          AnalyticsTracker.onBackKeyPause();
        }
      }
      else if (this.mView == this.menuView)
      {
        AnalyticsTracker.onExitRequest();
      }
      else if (this.mView == this.shopView)
      {
        switchCurrentUI(this.menuView, null);
      }
      else if (this.mView == this.actorView)
      {
        switchCurrentUI(this.menuView, null);
      }
      else if (this.mView == this.coinsView)
      {
        switchCurrentUI(this.shopView, null);
        if (this.shopView != null)
          ((TextView)this.shopView.findViewById(R.id.shop_money)).setText("" + GameData.getInstance(this).message);
      }
  }

  @Override
  protected void onLogicFrame()
  {
    super.onLogicFrame();
  }

  /**
   * Builds everything the other handlers depend on. gameLogic and its map come first, then the
   * five screens and the trailer sets, which are prepared against the inflated views. After that
   * come the button wiring, the audio state, the labels and preloaded textures, the first screen
   * switch, StageUnlocks and finally the sounds.
   */
  @Override
  protected void onLogicThreadReady()
  {
    this.gameLogic = new GameScene2(this.context, this, this);
    // Registers this activity so that onKeyEvent receives key input.
    this.input_manager.setKeyHandler(this);
    this.gameLogic.loadMap(this.context);
    this.gameLogic.applyLayers();
    TrailerInflater trailerInflater = new TrailerInflater(this.context, this);

    this.uiInflater = new UIInflater(this.context, this);
    this.gameUiView = this.uiInflater.inflate(this.context.getXmlResource(R.xml.ui_game));
    this.menuView = this.uiInflater.inflate(this.context.getXmlResource(R.xml.menu_game));
    this.shopView = this.uiInflater.inflate(this.context.getXmlResource(R.xml.ui_shop));
    this.actorView = this.uiInflater.inflate(this.context.getXmlResource(R.xml.ui_actor));
    this.coinsView = this.uiInflater.inflate(this.context.getXmlResource(R.xml.ui_coins));

    // The pause and over menus are found inside gameUiView and shown over it, so mView stays
    // gameUiView while they are visible.
    this.pauseMenuView = this.gameUiView.findViewById(R.id.gameui_pausemenu);
    this.overMenuView = this.gameUiView.findViewById(R.id.gameui_overmenu);
    this.gameTrailers = trailerInflater.inflate(this.context.getXmlResource(R.xml.trailer_gameui));
    this.gameTrailers.prepare(this.gameUiView);
    this.menuTrailers = trailerInflater.inflate(this.context.getXmlResource(R.xml.trailer_menuui));
    this.menuTrailers.prepare(this.menuView);
    ((Button)this.menuView.findViewById(R.id.gamemenu_start)).setHandler(this);
    ((Button)this.menuView.findViewById(R.id.gamemenu_sound)).setHandler(this);
    ((Button)this.menuView.findViewById(R.id.gamemenu_voice)).setHandler(this);
    ((Button)this.menuView.findViewById(R.id.gamemenu_gamecenter)).setHandler(this);
    ((Button)this.menuView.findViewById(R.id.gamemenu_rate)).setHandler(this);
    ((Button)this.menuView.findViewById(R.id.gamemenu_store)).setHandler(this);
    ((Button)this.menuView.findViewById(R.id.gamemenu_more)).setHandler(this);
    ((Button)this.menuView.findViewById(R.id.gamemenu_more)).setTouchHandler(this.touchHandler);
    ((Button)this.menuView.findViewById(R.id.gamemenu_store)).setTouchHandler(this.touchHandler);
    ((Button)this.menuView.findViewById(R.id.gamemenu_rate)).setTouchHandler(this.touchHandler);

    ((Button)this.gameUiView.findViewById(R.id.pausemenu_resume)).setHandler(this);
    ((Button)this.gameUiView.findViewById(R.id.pausemenu_quit)).setHandler(this);
    ((Button)this.gameUiView.findViewById(R.id.pausemenu_retry)).setHandler(this);
    ((Button)this.gameUiView.findViewById(R.id.pausemenu_sound)).setHandler(this);
    ((Button)this.gameUiView.findViewById(R.id.pausemenu_voice)).setHandler(this);

    ((Button)this.gameUiView.findViewById(R.id.overmenu_again)).setHandler(this);
    ((Button)this.gameUiView.findViewById(R.id.overmenu_menu)).setHandler(this);
    ((Button)this.gameUiView.findViewById(R.id.overmenu_store)).setHandler(this);

    ((Button)this.gameUiView.findViewById(R.id.overmenu_store)).setTouchHandler(this.touchHandler);
    ((Button)this.gameUiView.findViewById(R.id.pausemenu_resume)).setTouchHandler(this.touchHandler);
    ((Button)this.gameUiView.findViewById(R.id.pausemenu_quit)).setTouchHandler(this.touchHandler);
    ((Button)this.gameUiView.findViewById(R.id.pausemenu_retry)).setTouchHandler(this.touchHandler);
    ((Button)this.gameUiView.findViewById(R.id.overmenu_menu)).setTouchHandler(this.touchHandler);
    ((Button)this.gameUiView.findViewById(R.id.overmenu_again)).setTouchHandler(this.touchHandler);

    ((Button)this.shopView.findViewById(R.id.shop_listbtn_1)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shop_listbtn_2)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shop_listbtn_3)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shop_listbtn_4)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shop_listbtn_5)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shop_listbtn_6)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shop_listbtn_7)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shop_listbtn_8)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shop_listbtn_9)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shop_listbtn_10)).setHandler(this);

    ((Button)this.shopView.findViewById(R.id.shopbtn_back)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shopbtn_back)).setTouchHandler(this.touchHandler);
    ((Button)this.shopView.findViewById(R.id.shopbtn_play)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shopbtn_play)).setTouchHandler(this.touchHandler);
    ((Button)this.shopView.findViewById(R.id.shopbtn_buy)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shopbtn_buy)).setTouchHandler(this.touchHandler);
    ((Button)this.shopView.findViewById(R.id.shopbtn_euip)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shopbtn_euip)).setTouchHandler(this.touchHandler);
    ((Button)this.shopView.findViewById(R.id.shopbtn_morecoins)).setHandler(this);
    ((Button)this.shopView.findViewById(R.id.shopbtn_morecoins)).setTouchHandler(this.touchHandler);

    ((Button)this.menuView.findViewById(R.id.gamemenu_morecoins)).setHandler(this);
    ((Button)this.menuView.findViewById(R.id.gamemenu_morecoins)).setTouchHandler(this.touchHandler);

    ((Button)this.actorView.findViewById(R.id.actor_play)).setHandler(this);
    ((Button)this.actorView.findViewById(R.id.actor_play)).setTouchHandler(this.touchHandler);
    ((Button)this.actorView.findViewById(R.id.actor_back)).setHandler(this);
    ((Button)this.actorView.findViewById(R.id.actor_back)).setTouchHandler(this.touchHandler);

    ((Button)this.actorView.findViewById(R.id.actor_btn_girl)).setHandler(this);
    ((Button)this.actorView.findViewById(R.id.actor_btn_boy)).setHandler(this);
    ((Button)this.actorView.findViewById(R.id.actor_btn_normal)).setHandler(this);
    ((Button)this.actorView.findViewById(R.id.actor_btn_bossmode)).setHandler(this);

    ((Button)this.actorView.findViewById(R.id.actor_store)).setHandler(this);
    ((Button)this.actorView.findViewById(R.id.actor_store)).setTouchHandler(this.touchHandler);

    ((Button)this.coinsView.findViewById(R.id.coinbtn_buy_10000)).setHandler(this);
    ((Button)this.coinsView.findViewById(R.id.coinbtn_buy_10000)).setTouchHandler(this.touchHandler);
    ((Button)this.coinsView.findViewById(R.id.coinbtn_buy_25000)).setHandler(this);
    ((Button)this.coinsView.findViewById(R.id.coinbtn_buy_25000)).setTouchHandler(this.touchHandler);
    ((Button)this.coinsView.findViewById(R.id.coinbtn_buy_50000)).setHandler(this);
    ((Button)this.coinsView.findViewById(R.id.coinbtn_buy_50000)).setTouchHandler(this.touchHandler);
    ((Button)this.coinsView.findViewById(R.id.coinbtn_play)).setHandler(this);
    ((Button)this.coinsView.findViewById(R.id.coinbtn_play)).setTouchHandler(this.touchHandler);
    ((Button)this.coinsView.findViewById(R.id.coinbtn_back)).setHandler(this);
    ((Button)this.coinsView.findViewById(R.id.coinbtn_back)).setTouchHandler(this.touchHandler);
    ((Button)this.coinsView.findViewById(R.id.freegold_btn)).setHandler(this);
    ((Button)this.coinsView.findViewById(R.id.freegold_btn)).setTouchHandler(this.touchHandler);

    updateAudioButtons();
    this.buyButton = ((Button)this.shopView.findViewById(R.id.shopbtn_buy));
    this.equipButton = ((Button)this.shopView.findViewById(R.id.shopbtn_euip));

    this.scoreFormat = new DecimalFormat("000000");

    ((TextView)this.menuView.findViewById(R.id.gamemenu_bestscore)).setText(this.scoreFormat.format(GameData.getInstance(this).getScore()));

    this.scoreText = ((TextView)this.gameUiView.findViewById(R.id.gameui_score));
    this.scoreText.setText("56789m");

    this.moneyText = ((TextView)this.gameUiView.findViewById(R.id.gameui_money));

    ((Button)this.menuView.findViewById(R.id.gamemenu_start)).setEnabled(true);

    this.jumpButton = ((Button)this.gameUiView.findViewById(R.id.gameui_jump));
    // Fire, jump and pause are disabled as buttons. During gameplay onTouchEvent calls
    // onButtonTouchDown and onButtonTouchUp with these objects directly.
    this.jumpButton.setEnabled(false);

    this.fireButton = ((Button)this.gameUiView.findViewById(R.id.gameui_fire));
    this.fireButton.setEnabled(false);

    this.pauseButton = ((Button)this.gameUiView.findViewById(R.id.gameui_pause));
    this.pauseButton.setEnabled(false);

    // Starts the menu chain that onTrailerEnd continues: menu_body, menustart, menustart_up,
    // menustart_down, menubtn_start, then menu_history.
    this.currentTrailer = this.menuTrailers.getTrailer(R.id.trailer_menu_body);
    this.currentTrailer.reset();
    this.currentTrailer.start();
    this.gameLogic.generatingLevel = true;

    Texture.loadResource(this.context, R.drawable.block).active();
    Texture.loadResource(this.context, R.drawable.body).active();
    Texture.loadResource(this.context, R.drawable.fire).active();
    Texture.loadResource(this.context, R.drawable.guang_2).active();
    Texture.loadResource(this.context, R.drawable.guang_back).active();
    Texture.loadResource(this.context, R.drawable.gun).active();
    Texture.loadResource(this.context, R.drawable.item).active();
    Texture.loadResource(this.context, R.drawable.mark).active();
    Texture.loadResource(this.context, R.drawable.zombie).active();
    Texture.loadResource(this.context, R.drawable.flash_1).active();
    Texture.loadResource(this.context, R.drawable.bai).active();
    Texture.loadResource(this.context, R.drawable.wire).active();
    Texture.loadResource(this.context, R.drawable.rate_button).active();
    Texture.loadResource(this.context, R.drawable.coin).active();
    Texture.loadResource(this.context, R.drawable.girl).active();
    Texture.loadResource(this.context, R.drawable.bubble_3).active();
    Texture.loadResource(this.context, R.drawable.guang).active();
    Texture.loadResource(this.context, R.drawable.guang2_1).active();
    Texture.loadResource(this.context, R.drawable.guang2_2).active();

    // StageUnlocks is created after the menu is shown; refreshShop and the buy case need it.
    switchCurrentUI(this.menuView, null);
    this.stageUnlocks = new StageUnlocks(this);

    // The ids loaded here are the ones later passed to playSound, such as new_record, logo and
    // gameover in onTrailerEnd.
    soundManager.loadSound(this, R.raw.body_jump);
    soundManager.loadSound(this, R.raw.gun_1_fire);
    soundManager.loadSound(this, R.raw.gun_2_fire);
    soundManager.loadSound(this, R.raw.rocket_jump);
    soundManager.loadSound(this, R.raw.bf);
    soundManager.loadSound(this, R.raw.bomb);
    soundManager.loadSound(this, R.raw.bomb_fire);
    soundManager.loadSound(this, R.raw.injury);
    soundManager.loadSound(this, R.raw.scene_switch);
    soundManager.loadSound(this, R.raw.explosion);
    soundManager.loadSound(this, R.raw.gun_3_fire);
    soundManager.loadSound(this, R.raw.blueray);
    soundManager.loadSound(this, R.raw.logo);
    soundManager.loadSound(this, R.raw.gameover);
    soundManager.loadSound(this, R.raw.zombie_dash);
    soundManager.loadSound(this, R.raw.new_record);
    soundManager.loadSound(this, R.raw.light);
    soundManager.loadSound(this, R.raw.coin);
    soundManager.loadSound(this, R.raw.girl_injury);
  }

  @Override
  public void onPause()
  {
    super.onPause();

    // stageUnlocks is null if the activity pauses before onLogicThreadReady has run.
    if (this.stageUnlocks != null)
      this.stageUnlocks.saveUnlocked();
    GameData.getInstance(this).saveMessage();
    // The best distance is also compared here, not only at the end of the game-over chain, so a
    // run interrupted by pausing the app is counted too. While loading, no run exists yet.
    if ((this.gameLogic != null) && (GameData.getInstance(this).getScore() < this.gameLogic.progress))
    {
      GameData.getInstance(this).setScore(this.gameLogic.progress);
    }
    // The flag is cleared first, so sound pauses here only if the window has already lost focus;
    // otherwise onWindowFocusChanged(false) pauses it later.
    this.resumed = false;
    if ((!this.windowFocused) && (!this.resumed))
      soundManager.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();

    // Both coin labels are refreshed because the total may have changed while paused. The null
    // checks cover a resume before the screens are inflated.
    if (this.coinsView != null)
      ((TextView)this.coinsView.findViewById(R.id.coin_money)).setText("" + GameData.getInstance(this).message);
    if (this.shopView != null) {
      ((TextView)this.shopView.findViewById(R.id.shop_money)).setText("" + GameData.getInstance(this).message);
    }
    // Sound resumes here only if the window already has focus; otherwise the focus callback
    // resumes it.
    this.resumed = true;
    if ((this.windowFocused) && (this.resumed))
      soundManager.onResume();
  }

  @Override
  protected void onStart()
  {
    super.onStart();
  }

  @Override
  protected void onStop()
  {
    super.onStop();
    // Saves the coin total again on stop, as onPause and onDestroy also do.
    GameData.getInstance(this).saveMessage();
  }

  @Override
  public void onSurfaceChanged(GLCommon gl, int surfaceWidth, int surfaceHeight)
  {
    // The base class always receives the 800x480 layout size, whatever the real surface size; the
    // viewport and touch scaling below adapt to the real surface.
    super.onSurfaceChanged(gl, 800, 480);
    MotionHelper.globalMotionAdjustY = 0.0F;
    MotionHelper.globalMotionAdjustX = 0.0F;

    // Letterbox to a 5:3 viewport and scale touch input to the 800x480 layout
    float factorX;
    // For a surface wider than 5:3, such as 1920x1080 (5760 > 5400), the width is 1080*5/3 = 1800
    // and the margin k is 120. The factor is 480/1080 ≈ 0.444, X input is shifted by 60 * -0.444 ≈
    // -26.7, and the viewport is (60, 0, 1800, 1080).
    if (surfaceWidth * 3 > surfaceHeight * 5)
    {
      int width = surfaceHeight * 5 / 3;
      int k = surfaceWidth - width;
      factorX = surfaceHeight != 480 ? 480.0F / surfaceHeight : 1.0F;
      MotionHelper.globalMotionAdjustX = k / 2 * -factorX;
      gl.glViewport(k / 2, 0, width, surfaceHeight);
    }
    else if (surfaceWidth * 3 < surfaceHeight * 5)
    {
      int height = surfaceWidth * 3 / 5;
      int k = surfaceHeight - height;
      factorX = surfaceWidth != 800 ? 800.0F / surfaceWidth : 1.0F;
      MotionHelper.globalMotionAdjustY = k / 2 * -factorX;
      gl.glViewport(0, k / 2, surfaceWidth, height);
    }
    else
    {
      // An exact 5:3 surface uses the whole area and scales input by 480 divided by its height,
      // for example 0.5 for 1600x960.
      factorX = surfaceHeight != 480 ? 480.0F / surfaceHeight : 1.0F;
      gl.glViewport(0, 0, surfaceWidth, surfaceHeight);
    }
    if (factorX != 1.0F)
    {
      MotionHelper.globalMotionFactoryY = factorX;
      MotionHelper.globalMotionFactoryX = factorX;
    }
    else
    {
      MotionHelper.globalMotionFactoryY = 1.0F;
      MotionHelper.globalMotionFactoryX = 1.0F;
    }
    // Linear filtering for shrinking and enlarging the currently bound 2D texture.
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
    gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
  }

  @Override
  public void onTouchEvent(MotionHelper motion)
  {
    // Touches are handled only in active gameplay. Outside it, the event is not passed to the base
    // class either.
    if ((this.mView == this.gameUiView) && (!this.pauseMenuView.isVisible()) && (!this.overMenuView.isVisible()))
    {
      switch (motion.getAction())
      {
      case MotionHelper.ACTION_MOVE:
      case MotionHelper.ACTION_CANCEL:
      case MotionHelper.ACTION_OUTSIDE:
      default:
        break;
      // A release in the far negative corner (x < -200, y < -100) acts as the pause button. There
      // is no break, so this case falls into ACTION_POINTER_UP and the same release also lets go of
      // fire or jump.
      case MotionHelper.ACTION_UP:
        if ((motion.getX() < -200.0F) && (motion.getY() < -100.0F))
          onButtonTouchUp(this.pauseButton);
      case MotionHelper.ACTION_POINTER_UP:
        // A release with positive x and y lets go of fire, and one with negative x and positive y
        // lets go of jump. With y at 0 or below, or x exactly 0, neither button is released.
        if ((motion.getX(motion.getActionPointer()) > 0.0F) && (motion.getY(motion.getActionPointer()) > 0.0F))
          onButtonTouchUp(this.fireButton);

        if ((motion.getX(motion.getActionPointer()) < 0.0F) && (motion.getY(motion.getActionPointer()) > 0.0F))
          onButtonTouchUp(this.jumpButton);

        break;
      // Both downs press, and both ups release. Each reads the pointer that caused the action, so
      // fire and jump can be held at the same time with two fingers.
      case MotionHelper.ACTION_DOWN:
      case MotionHelper.ACTION_POINTER_DOWN:
        if ((motion.getX(motion.getActionPointer()) > 0.0F) && (motion.getY(motion.getActionPointer()) > 0.0F))
          onButtonTouchDown(this.fireButton);

        if ((motion.getX(motion.getActionPointer()) < 0.0F) && (motion.getY(motion.getActionPointer()) > 0.0F))
          onButtonTouchDown(this.jumpButton);
      }

      // Reached only in gameplay, after the fire and jump handling above.
      super.onTouchEvent(motion);
    }
  }

  /**
   * Each case picks the next trailer of a chain, and the block at the end resets and starts it.
   * Cases that assign nothing leave currentTrailer as it was before that reset and start.
   */
  @Override
  protected void onTrailerEnd(Trailer trailer)
  {
    super.onTrailerEnd(trailer);
    switch (trailer.getId())
    {
    default:
      break;
    case R.id.trailer_gameover_up:
      currentTrailer = this.gameTrailers.getTrailer(R.id.trailer_gameover_down);
      break;
    case R.id.trailer_gameover_down:
      currentTrailer = this.gameTrailers.getTrailer(R.id.trailer_gameover_button);
      break;
    case R.id.trailer_gameover_button:
      // The best distance is compared at the end of the game-over button trailer. A new record
      // plays its sound, is saved, and starts the newrecord trailer; otherwise nothing new is
      // chosen.
      if (GameData.getInstance(this).getScore() < this.gameLogic.progress)
      {
        soundManager.playSound(R.raw.new_record);
        GameData.getInstance(this).setScore(this.gameLogic.progress);
        currentTrailer = this.gameTrailers.getTrailer(R.id.trailer_gameui_newrecord);
      }
      break;
    case R.id.trailer_gameover:
      currentTrailer = this.gameTrailers.getTrailer(R.id.trailer_gameover_up);
      soundManager.playSound(R.raw.logo);
      break;
    // The piece trailer, started by showGameOver, hands over to the main game-over trailer.
    case R.id.trailer_gameover_piece:
      currentTrailer = this.gameTrailers.getTrailer(R.id.trailer_gameover);
      if (!GameData.getInstance(this).hasAnything()) {
        Handler h = messageHandler;
      }
      break;
    case R.id.trailer_menustart_up:
      currentTrailer = this.menuTrailers.getTrailer(R.id.trailer_menustart_down);
      break;
    case R.id.trailer_menustart_down:
      currentTrailer = this.menuTrailers.getTrailer(R.id.trailer_menubtn_start);
      break;
    case R.id.trailer_menubtn_start:
      currentTrailer = this.menuTrailers.getTrailer(R.id.trailer_menu_history);
      break;
    case R.id.trailer_menustart:
      currentTrailer = this.menuTrailers.getTrailer(R.id.trailer_menustart_up);
      soundManager.playSound(R.raw.gameover);
      break;
    // The menu body trailer started in onLogicThreadReady leads into the rest of the menu chain.
    case R.id.trailer_menu_body:
      currentTrailer = this.menuTrailers.getTrailer(R.id.trailer_menustart);
    }

    if (currentTrailer != null)
    {
      currentTrailer.reset();
      currentTrailer.start();
    }
  }

  /**
   * Losing focus while the activity is still resumed, for example under an overlay, leaves sound
   * playing. It pauses only after onPause has also cleared resumed. Gaining focus resumes sound
   * only if onResume has already run.
   */
  @Override
  public void onWindowFocusChanged(boolean focused) {
    super.onWindowFocusChanged(focused);
    if (focused) {
      this.windowFocused = true;
      if ((this.windowFocused) && (this.resumed))
        soundManager.onResume();
    }
    else
    {
      this.windowFocused = false;
      if ((!this.windowFocused) && (!this.resumed))
        soundManager.onPause();
    }
  }

  /**
   * Runs every frame after the base update. While the coin screen is shown, its label is rewritten
   * each frame, so any change to the stored total appears without switching screens.
   */
  @Override
  protected void update(long elapsedTime)
  {
    super.update(elapsedTime);
    // Clears loadingPending on the first frame in which loading has finished; later frames skip
    // this branch.
    if ((!HWResourceManager.isLoading()) && (this.loadingPending))
    {
      this.loadingPending = false;
    }
    if (this.mView == this.coinsView)
      ((TextView)this.coinsView.findViewById(R.id.coin_money)).setText("" + GameData.getInstance(this).message);
  }
}
