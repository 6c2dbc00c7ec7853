/*
 * Renders a page into an in-memory white ARGB bitmap through a bound Canvas, then converts that
 * bitmap into output: a PNG, ESC * bit-image raster commands in 8-row or 24-row bands, or byte
 * matrices for other transports. The drawing methods and the export methods share the bitmap and
 * canvas fields, so all drawing must finish before export, and before recycle, which drops both
 * references. Each converter repeats the same darkness test on the masked RGB value, so a
 * threshold change must be made in every copy. The raster writers record their byte count in
 * bytesWritten.
 */
package com.dorvinix.printerlib.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapPrinter {



	public static boolean enabled=true;
	public static boolean active=false;
	/**
	 * Byte count of the most recent raster export, taken from DataOutputStream.size() after the
	 * last band; PNG exports and drawing leave it unchanged.
	 */
	private int bytesWritten=0;
    /**
     * Page size in pixels. The no-argument constructor uses 900 by 720, the Bitmap constructor
     * replaces both values, and toColumnBytes can lower width to 420 for every later call.
     */
    private int width =  900 ;
    private int height = 720  ;


    /**
     * Canvas bound to bitmap; every draw method paints into bitmap through it, and recycle sets
     * both to null.
     */
    private Canvas canvas;


    private Bitmap bitmap ;

    /**
     * A new ARGB_8888 bitmap starts fully transparent, which masks to RGB 0 and would print black,
     * so it is filled white first and undrawn pixels print as blank.
     */
    public BitmapPrinter() {

        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //可以在bitmap上绑定画布canvas
        canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);

    }


    /**
     * Takes its size from bm, which must be non-null, then draws bm over a white fill; drawBitmap
     * with a null Paint blends over the white, so transparent areas of bm end up white rather than
     * dark.
     */
    public BitmapPrinter(Bitmap bm) {
    	width= bm.getWidth()  ;
    	height =bm.getHeight();
    	bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    	//可以在bitmap上绑定画布canvas
    	canvas = new Canvas(bitmap);
    	canvas.drawColor(Color.WHITE);
    	canvas.drawBitmap(bm, 0, 0, null);
    }




//     -----------------------------------------------------------------------------------------------
    /**
     * 	
     *  画一条直线。
     *	
     */
    public int drawLine(float startX, float startY, float stopX, float stopY) {

        // A new black stroke Paint is built on each call and keeps the Paint default stroke width;
        // the result is always 1.
        Paint paint = new Paint();

        paint.setTypeface( Typeface.create("宋体",Typeface.NORMAL));
        paint.setTextSize(22);//设置大小
        paint.setColor(Color.BLACK);

        //画笔样式为描边
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawLine(startX, startY, stopX, stopY, paint);
        return 1;
    }

//     -----------------------------------------------------------------------------------------------
    /**
     * 	
     *  画文字，
     *	
     */
    public int drawText( Typeface tp,String s, float x, float y) {

        // Text is 22 px, black, in the given typeface, with y as the baseline as in
        // Canvas.drawText; STROKE style outlines the glyphs instead of filling them. s must be
        // non-null, and the result is always 1.
        Paint paint = new Paint();

        paint.setTypeface(tp);
        paint.setTextSize(22);//设置大小
        paint.setColor(Color.BLACK);

        //画笔样式为描边
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawText(s,  0, s.length(),  x, y, paint );//需要打印的文字

        return 1;
    }

//     -----------------------------------------------------------------------------------------------
    /**
     * 	
     *  画文字，使用宋体
     *	
     */
    public int drawTextDefaultFont( String s, float x, float y) {

        Paint paint = new Paint();

        // Same as drawText, except the typeface is created from the family name 宋体 on every call.
        paint.setTypeface(  Typeface.create("宋体",Typeface.NORMAL));
        paint.setTextSize(22);//设置大小
        paint.setColor(Color.BLACK);

        //画笔样式为描边
        paint.setStyle(Paint.Style.STROKE);

        canvas.drawText(s,  0, s.length(),  x, y, paint );//需要打印的文字

        return 1;
    }

//     -----------------------------------------------------------------------------------------------
    /**
     * 	
     *  导出PNG文件 ,存在文件
     * @param  filePathName  文件路径
     * @return 1
     *	
     */
    public int writePngFile( String filePathName ){
    	// Overwrites any existing file because append is false. PNG is lossless, so the quality
    	// value 90 does not change the output. Errors are only printed, and the result is 1 even
    	// when nothing was written.
    	OutputStream out = null;
    	try {
			out = new BufferedOutputStream( new FileOutputStream(filePathName, false));
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    	
        return 1;
    }

    /**
     *
     *  导出PNG数据流
     * @param  os  数据流
     * @return 1
     *
     */
    public int writePngToStream( OutputStream os){
    	// Closing the buffered wrapper also closes os, so the caller cannot write to it
    	// afterwards; the result is 1 even if compress threw.
    	OutputStream out =new BufferedOutputStream( os);
    	try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally{
            try {
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    	
        return 1;
    }

//     -----------------------------------------------------------------------------------------------
    /**
     * 	
     *  直接导出PRN打印命令 ,以点阵格式打印
     * @param  pathName  文件路径
     */
    public int writeRasterFile(String pathName) {


        // Sized for the largest band, the 24-row one: 5 header bytes, 3 bytes per column and 4
        // trailer bytes. For width 900 that needs 2709 of the 3793 bytes allocated.
        byte[] prnData = new byte[ (width + 23) * 24 / 8 + 1024];

        //作为PRN打印指令输出对象
        DataOutputStream dos = null;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(pathName, false);
            dos = new DataOutputStream(fos);
        } catch (Exception e) {
            e.printStackTrace();
            // A path that cannot be opened is the only case that returns 0; later write errors are
            // printed and the method still returns 1.
            return 0;
        }

        //position 标识当前字节
        int position;

        // isNull1 stays true while no pixel in the current band is dark; isNull2 tracks whether
        // the current column is blank and is reset after each column.
        boolean isNull1 = true;
        boolean isNull2 = true;

        //line 标识当前横坐标
        int line = 0;


        // nCount counts consecutive blank columns at the right edge of the band; any dark pixel
        // resets it, so after the column loop it holds the width of the trailing blank run.
        int nCount = 0;

        // One band per 8 rows, rounded up: height 720 gives 90 bands, and height 730 gives 92, the
        // last covering rows 728 to 735 with rows 730 onward padded.
        for (int currentBlock = 0; currentBlock <= (height+7) / 8 -1 ; currentBlock++) {  //判断当前块

            nCount = 0;
            isNull1 = true;
            isNull2 = true;

            // Band header is ESC * followed by a mode byte and a little-endian column count; width
            // 900 gives 0x84 and then 0x03.
            prnData[0] = 0x1B;
            prnData[1] = 0x2A;
            prnData[2] = 0x01;
            prnData[3] = (byte) (width & 0xff);
            prnData[4] = (byte) (width >> 8);
            position = 5;

            for (line = 0; line <= width -1 ; line++) {
                // This loop runs once, so each column yields a single byte covering 8 rows.
                for (int pins = 0; pins <= 0; pins++) {
                    int valueAddNum = 0;
                    for (int offset = 0; offset <= 7; offset++) {
                        // Rows below the bitmap stay white, so the last band's padding prints
                        // nothing and getPixel, which throws for out-of-range rows, is never
                        // called for them.
                        int color = 0xFFFFFF;
                        int currentRow = (currentBlock * 8) + (pins * 8) + offset;
                        if (currentRow < height) {
                            color = bitmap.getPixel(line, currentRow);
                            color = color & 0x00FFFFFF;
                        }

                        //【向左移位】
                        valueAddNum = valueAddNum << 1;

                        //颜色值不大于0xE0E0E0视为有打印数据
                        if (color <= 0xE0E0E0) {
                            // The shift happens before the add, so the band's top row lands in bit
                            // 7 and its bottom row in bit 0. The threshold compares the whole
                            // masked RGB value, so 0xDFFFFF counts as dark while 0xE0E0E1 does
                            // not.
                            valueAddNum = valueAddNum +  1;
                            if (isNull1) {
                                isNull1 = false;
                            }

                            isNull2 = false;
                            nCount = 0;
                        }
                    }

                    prnData[position++] = (byte) valueAddNum;

                    if (valueAddNum != 0) {
                        isNull2 = false;
                    }
                }

                // A column extends the trailing blank run only when its byte is zero.
                if (isNull2) {
                    nCount++;
                } else {
                    nCount = 0;
                }
                isNull2 = true;
            }

            if (isNull1) {  //整行都无打印数据
            } else {    //整行中有部分空白
                // Trailing blank columns are cut: position moves back one byte per column and the
                // header count shrinks to match. If the last dark pixel is in column 599 of a
                // 900-wide page, nCount is 300 and 600 columns are sent.
                if (nCount > 0) {
                    position = position - 1 * nCount;
                    prnData[3] = (byte) ((width - nCount) & 0xff);
                    prnData[4] = (byte) ((width - nCount) >> 8);
                }
            }

            //回车换行
            prnData[position++] = 0x0D;
            // ESC J with 8 feeds the paper by the band height, so the next band starts directly
            // below this one; the preceding 0x0D is a carriage return.
            prnData[position++] = 0x1B;
            prnData[position++] = 0x4A;
            prnData[position++] = 0x08;
            //输出到设备


            if (null == dos) {
                // If the file could not be opened, the method has already returned 0 before
                // any band is computed.
                continue;
            }
            try {

                // An all-blank band sends only the 3-byte feed and skips the header, the column
                // data and the 0x0D.
                if( isNull1) {
                    dos.writeByte(0x1B);
                    dos.writeByte(0x4A);
                    dos.writeByte(0x08);
                }else {
                    dos.write(prnData, 0, position);
                }


            } catch (Exception e) {
            	 e.printStackTrace();
			}

        }

		if (null != dos) {
			try {
                // size() is read before close and counts every byte written through dos across all
                // bands.
                bytesWritten = dos.size();
				dos.flush();
				dos.close();
			} catch ( Exception e) {
				e.printStackTrace();
			}
		}
    	
        if (fos != null) {
            try {
            	fos.close();
            } catch (IOException e) {
            	e.printStackTrace();
    		}
        }
        
        return 1;
    }

//     -----------------------------------------------------------------------------------------------
    /**
     * 	
     *  以点阵数据流的方式进行打印
     * @param  os  点阵数据流
     *	
     */
    public int writeRaster8Stream( OutputStream os){

        // Produces the same bytes as writeRasterFile, but into the caller's stream, which is
        // closed along with dos at the end.
        byte[] prnData = new byte[ (width+ 23) * 24 / 8 + 1024];
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(os);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int position;

        boolean isNull1 = true;    //整行无数据标识
        boolean isNull2 = true;    //当前列无数据标识

        int line = 0;

        int nCount = 0;

        for (int currentBlock = 0; currentBlock <= (height+7) / 8 -1 ; currentBlock++) {  //判断当前块

            nCount = 0;
            isNull1 = true;
            isNull2 = true;

            prnData[0] = 0x1B;
            prnData[1] = 0x2A;
            prnData[2] = 0x01;
            prnData[3] = (byte) (width & 0xff);
            prnData[4] = (byte) (width >> 8);
            position = 5;

            for (line = 0; line <= width -1 ; line++) {
                for (int pins = 0; pins <= 0; pins++) {
                    int valueAddNum = 0;
                    for (int offset = 0; offset <= 7; offset++) {
                        int color = 0xFFFFFF;
                        int currentRow = (currentBlock * 8) + (pins * 8) + offset;
                        if (currentRow < height) {
                            color = bitmap.getPixel(line, currentRow);
                            color = color & 0x00FFFFFF;
                        }

                        //【向左移位】
                        valueAddNum = valueAddNum << 1;

                        //颜色值不大于0xE0E0E0视为有打印数据
                        if (color <= 0xE0E0E0) {
                            valueAddNum=valueAddNum+ 1;
                            if (isNull1) {
                                isNull1 = false;
                            }

                            isNull2 = false;
                            nCount = 0;
                        }
                    }

                    prnData[position++] = (byte) valueAddNum;

                    if (valueAddNum!= 0 ) {
                        isNull2 = false;
                    }
                }

                if (isNull2) {
                    nCount++;
                } else {
                    nCount = 0;
                }
                isNull2 = true;
            }

            if (isNull1) {  //整行都无打印数据

            } else {    //整行中有空白
                if (nCount > 0) {
                    position = position - 1 * nCount;
                    prnData[3] = (byte) ((width - nCount) & 0xff);
                    prnData[4] = (byte) ((width - nCount) >> 8);
                }
            }

            //回车换行
            prnData[position++] = 0x0D;
            prnData[position++] = 0x1B;
            prnData[position++] = 0x4A;
            prnData[position++] = 0x08;
            //输出

            if (null == dos) {
                  continue;
            }

            try {
                 if (isNull1) {
          		    dos.writeByte(0x1B);
          		    dos.writeByte(0x4A);
          		    dos.writeByte(0x08);
                 }else {
                     dos.write(prnData, 0, position);
                 }
            }catch (Exception e) {
             	 e.printStackTrace();
            }

        }

        if (null != dos) {
			try {
                // dos is new for this call, so the count covers only the bytes this export sent.
                bytesWritten=dos.size();
				dos.flush();
				dos.close();
			} catch ( Exception e) {
				e.printStackTrace();
			}
		}
        return 1;
    }

//     -----------------------------------------------------------------------------------------------
    /**
     * 	
     *  以点阵数据流的方式进行打印
     * @param  os  点阵数据
     *	
     */
    public int writeRaster24Stream( OutputStream os){

        byte[] prnData = new byte[(width + 23 ) * 24 / 8 + 1024];
        DataOutputStream dos = null;
        try {
            dos = new DataOutputStream(os);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int position;

        boolean isNull1 = true;    //整行无数据标识
        boolean isNull2 = true;    //当前列无数据标识

        int line = 0;

        int nCount = 0;

        // Bands are 24 rows tall. Height 720 gives 30 bands, and height 730 gives 31, where band
        // 30 covers rows 720 to 743 and its rows from 730 onward are padded white.
        for (int currentBlock = 0; currentBlock <= (height+23) / 24 -1 ; currentBlock++) {  //判断当前块

            nCount = 0;
            isNull1 = true;
            isNull2 = true;

            prnData[0] = 0x1B;
            prnData[1] = 0x2A;
            // Uses a different mode byte from the 8-row writers; the column count bytes follow as
            // before.
            prnData[2] = 0x27;
            prnData[3] = (byte) (width & 0xff);
            prnData[4] = (byte) (width >> 8);
            position = 5;

            for (line = 0; line <= width -1 ; line++) {
                // Three bytes per column, top first: pins 0, 1 and 2 read rows band*24 plus 0 to
                // 7, 8 to 15 and 16 to 23.
                for (int pins = 0; pins <= 2; pins++) {
                    int valueAddNum = 0;
                    for (int offset = 0; offset <= 7; offset++) {
                        int color = 0xFFFFFF;
                        int currentRow = (currentBlock * 24) + (pins * 8) + offset;
                        if (currentRow < height) {
                            color = bitmap.getPixel(line, currentRow);
                            color = color & 0x00FFFFFF;
                        }

                        //【向左移位】
                        valueAddNum = valueAddNum << 1;

                        //颜色值不大于0xE0E0E0视为有打印数据
                        if (color <= 0xE0E0E0) {
                            valueAddNum=valueAddNum+ 1;
                            if (isNull1) {
                                isNull1 = false;
                            }

                            isNull2 = false;
                            nCount = 0;
                        }

                    }

                    prnData[position++] = (byte) valueAddNum;
                    if (valueAddNum != 0 ) {
                        isNull2 = false;
                    }
                }

                if (isNull2) {
                    nCount++;
                } else {
                    nCount = 0;
                }
                isNull2 = true;
            }

            if (isNull1) {  //整行都无打印数据

            } else {    //整行中有空白
                if (nCount > 0) {
                    // Each trimmed column removes 3 bytes, matching the three bytes written per
                    // column.
                    position = position - 3 * nCount;
                    prnData[3] = (byte) ((width - nCount) & 0xff);
                    prnData[4] = (byte) ((width - nCount) >> 8);
                }
            }

            //回车换行
            prnData[position++] = 0x0D;
            prnData[position++] = 0x1B;
            prnData[position++] = 0x4A;
            // 0x18 is 24, so the feed moves the paper by one full band height.
            prnData[position++] = 0x18;
            //输出
            if (null == dos) {
                continue;
            }
            try {
                 if (isNull1) {
               		    dos.writeByte(0x1B);
               		    dos.writeByte(0x4A);
               		    dos.writeByte(0x18);
              }else {
                  dos.write(prnData, 0, position);
              }
            }catch (Exception e) {
            	  e.printStackTrace();
            }

        }

        if (null != dos) {
			try {
                bytesWritten=dos.size();
				dos.flush();
				dos.close();
			} catch ( Exception e) {
				e.printStackTrace();
			}
		}
    	
        return 1;
    }

//     -----------------------------------------------------------------------------------------------
    /**
     * 	
     *  绘制图片文件
     * @param  pathName  文件路径
     * @param  x        绘制起始X坐标
     * @param  y        绘制起始Y坐标
     *	
     */
    public int drawImageFile( String pathName, float x, float y) {

        // Decodes the file and paints it with its top-left corner at (x, y) on the current page,
        // clipped to the page edges. Errors, including a missing file, are printed, and the result
        // is still 1.
        FileInputStream fis = null;
        try {

            fis = new FileInputStream(pathName);

            BitmapDrawable bt = new BitmapDrawable(fis);
            Bitmap bp = bt.getBitmap();
            canvas.drawBitmap(bp, x, y, null);
            fis.close();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return 1;

    }
    
//     -----------------------------------------------------------------------------------------------
    

    @Override
    protected void finalize() throws Throwable {
        this.recycle();
        super.finalize();
    }

    /**
     * After this, bitmap and canvas are null, so any later draw or export call fails; call it only
     * once the page is finished.
     */
    public void recycle() {
        Bitmap temp = bitmap;
        bitmap = null;
        canvas = null;
    }



    public byte[][] toBitMatrix() {

    	// Produces one 0 or 1 cell per pixel, indexed by row first, limited to the leftmost 210
    	// columns; the width field is left unchanged.
    	int bitWidth = this.bitmap.getWidth();
    	int bitHeight = this.bitmap.getHeight();
    	if (bitWidth >210) {
			bitWidth=210;
		}
        byte[][] b = new byte[bitHeight][bitWidth];
        for (int y = 0; y < bitHeight; y++) {
            for (int x = 0; x < bitWidth; x++) {
            	int color = 0xFFFFFF;
            	color = this.bitmap.getPixel(x, y);
            	color = color & 0x00FFFFFF;
            	// Same darkness threshold as the raster writers, written as a long literal; the
            	// int color is widened for the comparison.
            	if (color <= 0xE0E0E0L) { 
            		b[y][x] = (byte) 1;
				}else {
            		b[y][x] = 0;
				}
            }
        }

        
        // Packs the 0/1 matrix into 420-byte pages; with at most 210 columns, the rest of each
        // page row stays zero.
        b = interleaveRows(b);
        
        return b;
    }



    /**
     * Zero until a raster export finishes; each raster export replaces the value.
     */
    public int getBytesWritten(){
    	return bytesWritten;
    }


    /**
     * bs must have at least one row. Packs 8 rows per byte, with bit 7 on top, alternating rows
     * between two pages. In each 16-row group, rows 0,2,...,14 fill page counter and rows
     * 1,3,...,15 fill page counter+1. Each page is 420 bytes wide, and the page count is twice
     * rows/16 rounded up: 720 rows give 90 pages.
     */
    byte[][] interleaveRows(byte[][] bs) {

        // dpi is the row count, and bsLineNum is the column count, which the modulo leaves
        // unchanged for widths up to 420.
        int dpi = bs.length;
        int bsLineNum = bs[0].length % 421;
        int pages = ((dpi + 15) / 16) * 2;
    
        byte[][] interleaved = new byte[pages][420];


        for (int i = 0; i < pages; i++) {
            for (int j= 0; j < 420; j ++) {
                interleaved[i][j] = 0;
            }
        }
        //对每一列进行循环
        for (int y = 0; y < bsLineNum;y++) {

            // For each column, counter starts at page 0 and r walks down every row, alternating
            // between page counter and page counter+1 so that each page gets eight rows.
            int counter =0;
            int r = 0;
            while (r < dpi) {

                // bit 0 writes 1 << 7 and bit 7 writes 1 << 0. For a column, rows 0 and 1 set bit
                // 7 of pages 0 and 1, rows 14 and 15 set bit 0, and then row 16 starts on pages 2
                // and 3.
                for (int bit = 0; bit < 8; bit++) {
                    if (bs[r][y] == 1) {
                        interleaved[counter][y] |= 1 << (7 - bit);
                    }
                    //行数+1
                    if (++r >= dpi) break;

                    if (bs[r][y] == 1) {
                        interleaved[counter + 1][y] |= 1 << (7 - bit);
                    }
                    //行数 +1
                    if (++r >= dpi) break;
                }
                // The inner break only leaves the bit loop, so this check ends the row walk once
                // every row is placed, before counter advances.
                if (r >= dpi) break;
                //下一页 +2
                counter += 2;
            }
        }
       return interleaved;
    }



	public byte[][] toColumnBytes() {
    	
    	// The clamp writes to the width field, so getWidth and every later raster export also use
    	// at most 420 columns.
    	if (this.width > 420) {
    		this.width = 420;
		}
    	// Each output row spans 16 bitmap rows but reads only the even ones; height 720 gives 90
    	// eight-row groups, halved to 45 output rows.
    	int selectnum = (((this.height +7) /8 ) )/2 ;
		
        byte[][] byes = new byte[selectnum][ 1 * this.width ];

        for (int i = 0; i <= selectnum -1; i++) {
            for (int j = 0; j <= this.width - 1; j++) {
                int valueAddNum = 0;
                for (int k = 0; k <= 7; k++) {

                    int color = 0xFFFFFF;
                    // Only even rows are read: in output row 1, bit 7 comes from bitmap row 16 and
                    // bit 0 from row 30. Rows past the bottom stay white.
                    if ((i * 8 + k) * 2 < this.height) {
                        color = this.bitmap.getPixel(j, (i * 8 + k) * 2);
                        color = color & 0x00FFFFFF;
                    }

                    valueAddNum = valueAddNum << 1;

                    //颜色值不大于0xE0E0E0视为有打印数据
                    if (color <= 0xE0E0E0) {
                    	valueAddNum=valueAddNum+ 1;
                    }
                }
                byes[i][j *1] = (byte) valueAddNum;
            }
        }
        
        return byes;
	}


    public int getWidth() {
        return width;
    }


    public int getHeight() {
        return height;
    }
    
}
