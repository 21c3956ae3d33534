/*
 * Turns an SVG file from res/raw into Android paths and bitmaps, one path per path element, each
 * of which is one step of the drawing. readSteps reads the text, takes the width and height of the
 * viewBox (or 100 by 100), builds one scale-and-centre matrix, and runs each element's d attribute
 * through parsePath before transforming it. decodeBitmap strokes all the steps with linePaint into
 * a new bitmap. Parsing uses regular expressions over the raw text, not an XML parser, so only
 * double-quoted attributes in the shapes below are found.
 */
package com.ixtafen.learn_to_draw.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;

import com.colorjoy.Learn.to.draw.glow.cartoon.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Drawings are SVG files in res/raw: each path element is one step of the drawing.
 */
public class BitmapUtils {
    /**
     * Only the third and fourth numbers (width and height) are captured; the box's origin is
     * matched but never enters the transform.
     */
    private static final Pattern VIEW_BOX = Pattern.compile("viewBox=\"[-\\d.]+[ ,]+[-\\d.]+[ ,]+([\\d.]+)[ ,]+([\\d.]+)\"");
    /**
     * The d must follow whitespace, so an attribute that merely ends in d, such as id, does not
     * match; the first d of each path element is its data.
     */
    private static final Pattern PATH_DATA = Pattern.compile("<path[^>]*\\sd=\"([^\"]*)\"");
    /**
     * A token is one of the listed command letters or a number with an optional minus and
     * exponent, so "M10-5.5" splits into "M", "10" and "-5.5" even without separators.
     */
    private static final Pattern TOKEN = Pattern.compile("[MmLlHhVvCcQqZz]|-?(\\d+\\.?\\d*|\\.\\d+)([eE][-+]?\\d+)?");

    /**
     * Draws the named drawing's lines into a bitmap of that size, in lineColor (0 for black).
     */
    public static Bitmap decodeBitmap(Context context, String name, int width, int height, boolean filter, int lineColor) {
        // getIdentifier gives 0 when no raw resource has this name, and that case returns null
        // like a non-positive size.
        int resId = context.getResources().getIdentifier(name, "raw", context.getPackageName());
        if (resId == 0 || width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // A lineColor of 0 can't mean transparent here; it picks black.
        Paint paint = linePaint(context, lineColor == 0 ? Color.BLACK : lineColor);
        for (Path path : readSteps(context, resId, width, height)) {
            canvas.drawPath(path, paint);
        }
        return bitmap;
    }

    public static Paint linePaint(Context context, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // The width comes from a dimension resource in pixels, so the guides and the merged lines
        // in PaintingView share this stroke width.
        paint.setStrokeWidth(context.getResources().getDimension(R.dimen.svg_lines_width));
        paint.setColor(color);
        return paint;
    }

    /**
     * The drawing's steps, scaled to fit and centred in width x height.
     */
    public static List<Path> readSteps(Context context, int rawId, float width, float height) {
        String svg = readText(context, rawId);
        // With no viewBox the path coordinates are taken to span 100 by 100.
        float boxW = 100, boxH = 100;
        Matcher box = VIEW_BOX.matcher(svg);
        if (box.find()) {
            boxW = Float.parseFloat(box.group(1));
            boxH = Float.parseFloat(box.group(2));
        }
        // The smaller ratio keeps the aspect. For example, a 100 x 50 box in 400 x 400 gives scale
        // min(4, 8) = 4: a 400 x 200 drawing.
        float scale = Math.min(width / boxW, height / boxH);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        // Applied after the scale, so the offset is in target pixels; in the example it is (0,
        // (400 - 200) / 2) = (0, 100).
        matrix.postTranslate((width - boxW * scale) / 2, (height - boxH * scale) / 2);
        List<Path> steps = new ArrayList<>();
        Matcher m = PATH_DATA.matcher(svg);
        while (m.find()) {
            Path path = parsePath(m.group(1));
            path.transform(matrix);
            steps.add(path);
        }
        return steps;
    }

    private static String readText(Context context, int rawId) {
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads until read returns -1 (or 0) and keeps only the n bytes it filled in each
            // pass.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // Wrapped in an unchecked exception, so a failed read propagates out of readSteps and
            // decodeBitmap.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Path data with the commands M, L, H, V, C, Q and Z, absolute or relative.
     */
    static Path parsePath(String data) {
        Path path = new Path();
        List<String> tokens = new ArrayList<>();
        Matcher m = TOKEN.matcher(data);
        while (m.find()) {
            tokens.add(m.group());
        }
        // Starting at M means data that opens with numbers is read as a moveto.
        char cmd = 'M';
        float x = 0, y = 0, startX = 0, startY = 0;
        int i = 0;
        while (i < tokens.size()) {
            // A number where a letter could be repeats the previous command with the next numbers,
            // as SVG allows: "L 1 2 3 4" draws two lines.
            if (Character.isLetter(tokens.get(i).charAt(0))) {
                cmd = tokens.get(i++).charAt(0);
                // Z reads no numbers and puts the current point back at the subpath's start, so a
                // relative command after it counts from there.
                if (cmd == 'Z' || cmd == 'z') {
                    path.close();
                    x = startX;
                    y = startY;
                    continue;
                }
            }
            boolean rel = Character.isLowerCase(cmd);
            // Relative commands add the current point; absolute ones add 0.
            float ox = rel ? x : 0, oy = rel ? y : 0;
            switch (Character.toUpperCase(cmd)) {
                case 'M':
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.moveTo(x, y);
                    startX = x;
                    startY = y;
                    // Further pairs after a moveto are line-tos, relative if the moveto was: "m 10
                    // 10 5 0" gives moveTo(10, 10) then lineTo(15, 10).
                    cmd = rel ? 'l' : 'L';
                    break;
                case 'L':
                    x = ox + num(tokens, i++);
                    y = oy + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'H':
                    x = ox + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'V':
                    y = oy + num(tokens, i++);
                    path.lineTo(x, y);
                    break;
                case 'C':
                    // All three points of a relative curve count from the same origin, the point
                    // before the command; the end point also becomes the new current point through
                    // the assignments in the arguments.
                    path.cubicTo(ox + num(tokens, i), oy + num(tokens, i + 1), ox + num(tokens, i + 2),
                            oy + num(tokens, i + 3), x = ox + num(tokens, i + 4), y = oy + num(tokens, i + 5));
                    i += 6;
                    break;
                case 'Q':
                    path.quadTo(ox + num(tokens, i), oy + num(tokens, i + 1), x = ox + num(tokens, i + 2), y = oy + num(tokens, i + 3));
                    i += 4;
                    break;
                default:
                    throw new IllegalArgumentException("unsupported path command " + cmd);
            }
        }
        return path;
    }

    /**
     * Too few numbers for a command throws IndexOutOfBoundsException, and a letter where a number
     * is due throws NumberFormatException, as in "L 10 Z".
     */
    private static float num(List<String> tokens, int i) {
        return Float.parseFloat(tokens.get(i));
    }
}
