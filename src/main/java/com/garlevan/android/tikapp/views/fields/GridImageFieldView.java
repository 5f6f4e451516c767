/*
 * Text field with three modes chosen from the field's flags in the constructor. In QR mode it
 * hides the input and the label and draws the value as a square grid image; in read-only mode it
 * shows the value in a text view; otherwise it is a multi-line editor of up to 20 lines. setValue
 * checks the modes in the same order. For the grid, each line of text is one row of cells and each
 * character is one cell.
 */
package com.garlevan.android.tikapp.views.fields;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.InputType;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import app.form.FormField;
import app.format.ValueNode;
import com.garlevan.android.tikapp.views.fields.FieldManager;
import app.resources.IdResources;

public class GridImageFieldView extends TextField {
  private ImageView imageView = null;
  private TextView textView;
  private int gridSize = 512;

  public GridImageFieldView(Context context, FormField field, FieldManager options) {
    super(context, field, options);
    if (field.isQr()) {
      hideInput();
      hideLabel();
      imageView = findViewById(IdResources.qrImage);
      imageView.setVisibility(VISIBLE);
      WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
      Point realSize = new Point();
      wm.getDefaultDisplay().getRealSize(realSize);
      // gridSize becomes the display's shorter side in pixels, so the square fits in either
      // orientation. For example, 1080x2400 gives 1080.
      gridSize = (realSize.x < realSize.y) ? realSize.x : realSize.y;
    } else if (field.isRo()) {
      getEditText().setVisibility(GONE);
      textView = findViewById(IdResources.readOnlyText);
      textView.setVisibility(VISIBLE);
    } else {
      // Multi-line text input, shown with at most 20 lines.
      getEditText().setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_FLAG_MULTI_LINE);
      getEditText().setSingleLine(false);
      getEditText().setMaxLines(20);
    }
  }

  private void drawCell(Canvas canvas, float x1, float y1, float size, Paint paint) {
    canvas.drawRect(x1, y1, x1 + size, y1 + size, paint);
  }

  @Override
  public void setValue(ValueNode vnode) {
    if (getField().isQr()) {
      float scale;
      Paint whitePaint = new Paint(),
              blackPaint = new Paint();
      whitePaint.setStyle(Paint.Style.FILL);
      whitePaint.setColor(Color.WHITE);
      blackPaint.setStyle(Paint.Style.FILL);
      blackPaint.setColor(Color.BLACK);

      // The bitmap is gridSize pixels square and is painted white first, so every cell that is not
      // drawn stays white.
      Bitmap bmOut = Bitmap.createBitmap(gridSize, gridSize, Bitmap.Config.RGB_565);
      Canvas can = new Canvas(bmOut);

      can.drawRect(0, 0, gridSize, gridSize, whitePaint);
      imageView.setMinimumHeight(gridSize);
      imageView.setMinimumWidth(gridSize);
      int maxLen = 0;
      String[] rows = vnode.getString().split("\n");
      for (String row : rows) {
        if (row.length() > maxLen) maxLen = row.length();
      }
      // Adds a margin of two cells on each side. For example, a longest row of 21 characters with
      // gridSize 1080 gives maxLen 25 and a scale of 43.2 pixels per cell.
      maxLen += 4;
      scale = (float) gridSize / maxLen;
      // Drawing starts two cells in from the top and the left, matching the margin.
      float y = scale * 2;
      float x;
      for (String row : rows) {
        x = scale * 2;
        for (char cell : row.toCharArray()) {
          // Every character other than '#' becomes a black cell; '#' keeps the white background.
          if (cell != '#') drawCell(can, x, y, scale, blackPaint);
          x += scale;
        }
        y += scale;
      }
      imageView.setImageBitmap(bmOut);
    } else if (getField().isRo() && textView != null) {
      textView.setText(vnode.toString());
    } else super.setValue(vnode);
  }
}
