/**
 * Draws, measures and wraps text with a bitmap font through a Renderer. The constructor works out
 * each glyph's x offset in one strip image and a table from character code to glyph index. In
 * strip mode drawChars clips that one image to each glyph's box; with frames it draws one image
 * per glyph. Measuring and wrapping step by each glyph's advance less spacing.
 */
public final class TextRenderer {
  private byte[]  advances;
  private short[] offsets;
  private byte    glyphHeight;
  private short   firstFrame;
  private int     spacing;
  private int[]   charIndex  = new int[255];
  private boolean useFrames;

  public TextRenderer(short firstFrameIndex, byte[] glyphWidths,
    byte glyphHeight, char[] charset) {
 this.firstFrame = firstFrameIndex;
 this.advances = glyphWidths;
 this.glyphHeight = glyphHeight;
 offsets = new short[advances.length];

 // Each offset is the sum of the earlier advances, so widths {3,5,4} give offsets {0,3,8}.
 for (int i = 1; i < advances.length; i++)
  offsets[i] += offsets[i - 1] + advances[i - 1];

 // Only codes below 255 get an entry, and a code absent from charset keeps index 0, the first
 // glyph.
 for (int i = 0; i < charIndex.length; i++)
  for (int j = 0; j < charset.length; j++)
   if (i == charset[j]) {
    charIndex[i] = j;
    break;
   }
  }

  public final void drawString(Renderer r, int x, int y, String s) {
 drawChars(r, x, y, s.toCharArray(), 0, s.length() );
  }

  public final void drawChars(Renderer r, int x, int y, char[] c,
    int start, int length) {
 r.resetClip();

 for (int i = start; i < length; i++) {
  if (useFrames)
   r.drawImage(firstFrame + charIndex[c[i]], x, y);
  else
   r.drawClipped(firstFrame, x, y, advances[charIndex[c[i]]],
     glyphHeight, -offsets[charIndex[c[i]]], 0);

  // With advance 5 and spacing 1, x moves on by 4.
  x += advances[charIndex[c[i]]] - spacing;
 }

 r.resetClip();
  }

  public final void drawAligned(Renderer g, int x, int y, String s,
    byte alignment) {
 drawAlignedChars(g, x, y, s.toCharArray() , 0,  s.length(), alignment);
  }

  public final void drawAlignedChars(Renderer g, int x, int y, char[] c,
    int start, int length, byte alignment) {

  switch (alignment) {
 
 // Alignment 1 centres the text on x and 2 ends it at x; other values keep x as the left edge.
 case 1:
  x -= measureRange(c, start, length) / 2;
  break;
 case 2:
  x -= measureRange(c, start, length);
  break;
  }

 drawChars(g, x, y, c, start, length);
  }

  public final int advanceOf(char c) {
 return advances[charIndex[c]];
  }

  public final int measure(char[] c) {
 return measureRange(c, 0, c.length);
  }

  public final int measureRange(char[] c, int start, int length) {
 int width = 0, next;

 for (int i = start; i < length + start; i++)
  if ((next = advanceOf(c[i])) != -1) width += next;

 if (c.length > 0) width -= (c.length - 1) * spacing;

 return width;
  }

  public final int measureString(String s) {
 return measure(s.toCharArray() );
  }

  public final int getGlyphHeight() {
 return glyphHeight;
  }

  /**
   * Ends and tail lines are recorded as end indices into c.
   */
  public final String[] wrap(char[] c, int maxWidth) {
 int[] lineLengths = new int[c.length];
 int count = 0;

 int pos = 0, width;
 while (pos < c.length) {
  width = 0;

  int charsFit = pos;
  int lastSpacePos = 0;

  while (charsFit < c.length) {
   if (c[charsFit] == '\n') {
    // The newline becomes a space in the caller's array and stays at the end of its line.
    c[charsFit] = ' ';
    lineLengths[count++] = charsFit + 1;
    pos = charsFit + 1;
    break;
   }

   if ((width += advanceOf(c[charsFit]) - spacing) > maxWidth)
   {
    // A line breaks after the last space it holds, keeping that space; with no such space it
    // breaks before the character that overflowed.
    if (lastSpacePos > pos) {
     lineLengths[count++] = lastSpacePos + 1;
     pos = lastSpacePos + 1;
    } else {
     lineLengths[count++] = charsFit;
     pos = charsFit;
    }

    break;
   }
   // Keep track of the position of the last space, in case we
   // opt to line break at that position.
   if (c[charsFit] == ' ') lastSpacePos = charsFit;

   charsFit++;
  }

  if (charsFit == c.length) break;
 }

 if (pos != c.length) lineLengths[count++] = c.length;

 String[] lines = new String[count];

 int lastLineEnd = 0;
 for (int i = 0; i < count; i++) {
  int currentLineEnd = lineLengths[i];
  lines[i] = new String(c, lastLineEnd, currentLineEnd - lastLineEnd);
  lastLineEnd = currentLineEnd;
 }

 return lines;
  }

  public final void setSpacing(int spacing) {
 this.spacing = spacing;
  }
}
