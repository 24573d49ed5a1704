/*
 * Holds pixel sizes worked out from the screen as static fields. They stay null until computeSizes
 * runs, so every reader must come after that call: the renderer's texture and font loading and the
 * scene layout. Cell and points sizes scale with screen width and the game mode. HUD, message and
 * achievement-panel sizes scale with height. Every step is integer arithmetic, so each division
 * truncates.
 */
package orbs.board;

import android.util.DisplayMetrics;

import orbs.game.GameMode;

// These are set according to the resolution of the device.
public class Dimens
{
    /**
     * Cells are square: a tenth of the screen width in Normal mode, an eighth in other modes.
     */
    public static Integer cellWidth = null;
    public static Integer cellHeight = null;
    public static Integer pointsTextSize = null;
    public static Integer floatStartOffset = null;
    public static Integer floatEndOffset = null;
    public static Integer rowHeight = null;
    public static Integer textSize = null;
    public static Integer paddingSmall = null;
    public static Integer borderWidth = null;
    public static Integer shadowOffset = null;
    public static Integer countTextSize = null;
    public static Integer frameMargin = null;
    public static Integer barHeight = null;
    public static Integer messageHeight = null;
    public static Integer messageTextSize = null;
    public static Integer messageIconInset = null;
    public static Integer gapSmall = null;
    public static Integer gapMedium = null;
    public static Integer topBarHeight = null;
    public static Integer panelHeight = null;
    public static Integer bottomRowHeight = null;
    public static Integer insetSmall = null;
    public static Integer insetMedium = null;
    public static Integer titleTextSize = null;
    public static Integer halfPanelHeight = null;
    public static Integer detailTextSize = null;
    
    public static void computeSizes(DisplayMetrics metrics, GameMode mode)
    {
        // Example at 480×800 in Normal mode: cellWidth 48, pointsTextSize 32, floatStartOffset
        // −48, floatEndOffset −48*5/2 = −120, rowHeight 100, textSize 60.
        Integer divisor = (mode == GameMode.Normal) ? 10 : 8;
        
        cellWidth = metrics.widthPixels / divisor;
        cellHeight = cellWidth;
        // Divides by 10 rather than by divisor, so the points text does not grow with the larger
        // cells of other modes.
        pointsTextSize = (metrics.widthPixels / 10) * 2/3;
        floatStartOffset = -1 * (metrics.widthPixels / 10);

        floatEndOffset = -1 * (metrics.widthPixels / 10) * 5/2;
        rowHeight = metrics.heightPixels / 8; // height of HUD
        textSize = rowHeight * 3/5; // fits inside HUD
        paddingSmall = rowHeight / 6;
        borderWidth = rowHeight / 8; // for icons in HUD
        shadowOffset = rowHeight / 12;
        // 800 px height: rowHeight 100, shadowOffset 8, countTextSize (100 − 16)/3 = 28.
        countTextSize = (rowHeight - shadowOffset * 2) / 3; // fits three lines of text in HUD.
        frameMargin = rowHeight / 8;
        barHeight = rowHeight / 16;
        // messageHeight, topBarHeight and panelHeight all equal heightPixels/8, the same as
        // rowHeight; gapSmall and gapMedium are equal too.
        messageHeight = metrics.heightPixels / 8; // for message panels
        messageTextSize = messageHeight * 2/5;
        messageIconInset = messageHeight / 6;
        gapSmall = messageHeight / 6;
        gapMedium = messageHeight / 6;
        topBarHeight = metrics.heightPixels / 8; // Achievement panel
        panelHeight = metrics.heightPixels / 8; // Achievement panel
        // At 800 px height: bottomRowHeight is 66, so detailTextSize is 66*2/5 = 26.
        bottomRowHeight = metrics.heightPixels / 12; // Achievement panel
        insetSmall = topBarHeight / 16; 
        insetMedium = topBarHeight / 6;
        titleTextSize = topBarHeight * 2/5;
        halfPanelHeight = panelHeight / 2;
        detailTextSize = bottomRowHeight * 2/5;
    }
}
