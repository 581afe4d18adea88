package com.elrilia.nextlauncher.widget.calendar;

import com.go.gl.animation.Transformation3D;

import java.nio.FloatBuffer;

/**
 * 每个“日”对应的3D对象，以及对应的属性
 * 
 */
public class CalendarItem {
    /**
     * Public so callers can move the item directly; writes from other threads should hold
     * SyncLock.LOCK, which every write method takes before reading these fields.
     */
    public float posX;
    public float posY;
    public float posZ;

    private Vector2 texCoordA = new Vector2(0f, 0f);
    private Vector2 texCoordB = new Vector2(0f, 0f);
    private Vector2 texCoordC = new Vector2(0f, 0f);
    private Vector2 texCoordD = new Vector2(0f, 0f);
    private Vector2 texCoordE = new Vector2(0f, 0f);

    private Color fillColor;
    private Color tint;

    private boolean visible = true;

    /**
     * Slot number in the shared buffers: position data starts at index * 3, colors at index * 4
     * and texture coordinates at index * 2. For example, index 5 writes its position at floats 15
     * to 17.
     */
    private final short index;

    /**
     * Position most recently written by writeTransformedPosition or writePositionArray, replayed
     * by writeLastPosition. It starts as the constructor position and is zeroed while the item is
     * hidden.
     */
    private float[] lastPosition = new float[3];

    /**
     * Create a CalendarItem
     * 
     * @param posX
     *            x position
     * @param posY
     *            y position
     * @param posZ
     *            z position
     * @param index
     *            index
     */
    public CalendarItem(float posX, float posY, float posZ, int index) {
        this.posX = posX;
        this.posY = posY;
        this.posZ = posZ;
        // Narrowed to short, so an index above 32767 wraps to a negative value and gives a
        // negative buffer offset.
        this.index = (short) index;

        lastPosition[0] = posX;
        lastPosition[1] = posY;
        lastPosition[2] = posZ;
    }

    /**
     * Set the CalendarItem visibility, if invisible it won't be drawn
     * 
     * @param visible
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    /**
     * 
     * @param color
     *            Color
     */
    public void setFillColor(Color color) {
        fillColor = color;
    }

    /**
     * set the tint of texture
     * 
     * @param tint
     *            Color
     */
    public void setTint(Color tint) {
        this.tint = tint;
    }

    /**
     * @return the index
     */
    public short getIndex() {
        return index;
    }

    /**
     * @param x
     *            x position
     * @param y
     *            y position
     * @param z
     *            z position
     */
    public void setPosition(float x, float y, float z) {
        posX = x;
        posY = y;
        posZ = z;
    }

    /**
     * Set the Texture CoordA
     * 
     * @param u
     *            texture coordinate on X-Axis
     * @param v
     *            texture coordinate on Y-Axis
     */
    public void setTexCoordA(float u, float v) {
        texCoordA.x = u;
        texCoordA.y = v;
    }

    /**
     * Set the Texture CoordB
     * 
     * @param u
     *            texture coordinate on X-Axis
     * @param v
     *            texture coordinate on Y-Axis
     */
    public void setTexCoordB(float u, float v) {
        texCoordB.x = u;
        texCoordB.y = v;
    }

    /**
     * Set the Texture CoordC
     * 
     * @param u
     *            texture coordinate on X-Axis
     * @param v
     *            texture coordinate on Y-Axis
     */
    public void setTexCoordC(float u, float v) {
        texCoordC.x = u;
        texCoordC.y = v;
    }

    /**
     * Set the Texture CoordD
     * 
     * @param u
     *            texture coordinate on X-Axis
     * @param v
     *            texture coordinate on Y-Axis
     */
    public void setTexCoordD(float u, float v) {
        texCoordD.x = u;
        texCoordD.y = v;
    }

    /**
     * Set the Texture CoordE
     * 
     * @param u
     *            texture coordinate on X-Axis
     * @param v
     *            texture coordinate on Y-Axis
     */
    public void setTexCoordE(float u, float v) {
        texCoordE.x = u;
        texCoordE.y = v;
    }

    @Override
    public boolean equals(Object another) {
        // Equality compares only the three positions, not index, colors or texture coordinates.
        // Two items at the same spot are equal. hashCode is not overridden, so hashed collections
        // will not match equal items.
        if (another instanceof CalendarItem) {
            CalendarItem otherItem = (CalendarItem) another;
            return (posX == otherItem.posX && posY == otherItem.posY && posZ == otherItem.posZ);
        }
        return false;
    }

    /**
     * Write the positon to the FloatBuffer
     * 
     * @param outBuffer
     *            the buffer to write
     */
    public void writePosition(FloatBuffer outBuffer) {
        if (!visible) {
            outBuffer.put(0f);
            outBuffer.put(0f);
            outBuffer.put(0f);
        } else {
            synchronized (SyncLock.LOCK) {
                outBuffer.put(posX);
                outBuffer.put(posY);
                outBuffer.put(posZ);
            }
        }
    }

    /**
     * Write all the attributes (pos,tex...) to buffer
     * 
     * @param outPositionBuffer
     *            position buffer
     * @param outFillColorBuffer
     *            fill color buffer
     * @param outTexCoordABuffer
     *            TexCoordA buffer
     * @param outTexCoordBBuffer
     *            TexCoordB buffer
     * @param outTintBuffer
     *            Tint buffer
     * @param outTexCoordCBuffer
     *            TexCoordC buffer
     * @param outTexCoordDBuffer
     *            TexCoordD buffer
     * @param outTexCoordEBuffer
     *            TexCoordE buffer
     */
    public void writeAllAttributes(FloatBuffer outPositionBuffer, FloatBuffer outFillColorBuffer,
            FloatBuffer outTexCoordABuffer, FloatBuffer outTexCoordBBuffer, FloatBuffer outTintBuffer,
            FloatBuffer outTexCoordCBuffer, FloatBuffer outTexCoordDBuffer, FloatBuffer outTexCoordEBuffer) {
        // Hidden items write zeros in every buffer, so each buffer advances by one item either
        // way. Tint defaults to opaque white (1,1,1,1) when unset, so the texture shows
        // unchanged, while an unset fill color writes zeros.
        if (!visible) {
            synchronized (SyncLock.LOCK) {
                // Position
                outPositionBuffer.put(0f);
                outPositionBuffer.put(0f);
                outPositionBuffer.put(0f);

                // FillColor
                outFillColorBuffer.put(0f);
                outFillColorBuffer.put(0f);
                outFillColorBuffer.put(0f);
                outFillColorBuffer.put(0f);

                // TexCoord
                outTexCoordABuffer.put(0f);
                outTexCoordABuffer.put(0f);
                outTexCoordBBuffer.put(0f);
                outTexCoordBBuffer.put(0f);
                outTexCoordCBuffer.put(0f);
                outTexCoordCBuffer.put(0f);
                outTexCoordDBuffer.put(0f);
                outTexCoordDBuffer.put(0f);
                outTexCoordEBuffer.put(0f);
                outTexCoordEBuffer.put(0f);

                // Tint
                outTintBuffer.put(0f);
                outTintBuffer.put(0f);
                outTintBuffer.put(0f);
                outTintBuffer.put(0f);
            }

        } else {
            synchronized (SyncLock.LOCK) {
                // Position
                outPositionBuffer.put(posX);
                outPositionBuffer.put(posY);
                outPositionBuffer.put(posZ);

                // FillColor
                if (fillColor == null) {
                    outFillColorBuffer.put(0f);
                    outFillColorBuffer.put(0f);
                    outFillColorBuffer.put(0f);
                    outFillColorBuffer.put(0f);
                } else {
                    outFillColorBuffer.put(fillColor.red);
                    outFillColorBuffer.put(fillColor.green);
                    outFillColorBuffer.put(fillColor.blue);
                    outFillColorBuffer.put(fillColor.alpha);
                }

                // TexCoord
                if (texCoordA != null) {
                    outTexCoordABuffer.put(texCoordA.x);
                    outTexCoordABuffer.put(texCoordA.y);
                }
                if (texCoordB != null) {
                    outTexCoordBBuffer.put(texCoordB.x);
                    outTexCoordBBuffer.put(texCoordB.y);
                }
                if (texCoordC != null) {
                    outTexCoordCBuffer.put(texCoordC.x);
                    outTexCoordCBuffer.put(texCoordC.y);
                }
                if (texCoordD != null) {
                    outTexCoordDBuffer.put(texCoordD.x);
                    outTexCoordDBuffer.put(texCoordD.y);
                }
                if (texCoordE != null) {
                    outTexCoordEBuffer.put(texCoordE.x);
                    outTexCoordEBuffer.put(texCoordE.y);
                }

                // Tint
                if (tint == null) {
                    outTintBuffer.put(1f);
                    outTintBuffer.put(1f);
                    outTintBuffer.put(1f);
                    outTintBuffer.put(1f);
                } else {
                    outTintBuffer.put(tint.red);
                    outTintBuffer.put(tint.green);
                    outTintBuffer.put(tint.blue);
                    outTintBuffer.put(tint.alpha);
                }
            }

        }
    }

    /**
     * Write the positon,fill color and texcoordA attributes to FloatBuffer
     * 
     * @param outPositionBuffer
     *            the position buffer
     * @param outFillColorBuffer
     *            the fill color buffer
     * @param outTexCoordABuffer
     *            the TexCoordA Buffer
     */
    public void writePositionColorAndTexCoordA(FloatBuffer outPositionBuffer, FloatBuffer outFillColorBuffer,
            FloatBuffer outTexCoordABuffer) {
        // Same layout rules as writeAllAttributes, limited to position, fill color and texture
        // coordinate A.
        if (!visible) {
            synchronized (SyncLock.LOCK) {
                // Position
                outPositionBuffer.put(0f);
                outPositionBuffer.put(0f);
                outPositionBuffer.put(0f);

                // FillColor
                outFillColorBuffer.put(0f);
                outFillColorBuffer.put(0f);
                outFillColorBuffer.put(0f);
                outFillColorBuffer.put(0f);

                // TexCoord
                outTexCoordABuffer.put(0f);
                outTexCoordABuffer.put(0f);
            }

        } else {
            synchronized (SyncLock.LOCK) {
                // Position
                outPositionBuffer.put(posX);
                outPositionBuffer.put(posY);
                outPositionBuffer.put(posZ);

                // FillColor
                if (fillColor == null) {
                    outFillColorBuffer.put(0f);
                    outFillColorBuffer.put(0f);
                    outFillColorBuffer.put(0f);
                    outFillColorBuffer.put(0f);
                } else {
                    outFillColorBuffer.put(fillColor.red);
                    outFillColorBuffer.put(fillColor.green);
                    outFillColorBuffer.put(fillColor.blue);
                    outFillColorBuffer.put(fillColor.alpha);
                }

                // TexCoord
                if (texCoordA != null) {
                    outTexCoordABuffer.put(texCoordA.x);
                    outTexCoordABuffer.put(texCoordA.y);
                }
            }

        }
    }

    /**
     * Write the rotated position to OutBuffer
     * 
     * @param outBuffer
     *            the output buffer
     * @param transformation
     *            transformation3D used to rotate
     */
    public void writeTransformedPosition(FloatBuffer outBuffer, Transformation3D transformation) {
        if (!visible) {
            synchronized (SyncLock.LOCK) {
                outBuffer.position(index * 3);
                outBuffer.put(0f);
                outBuffer.put(0f);
                outBuffer.put(0f);

                lastPosition[0] = 0f;
                lastPosition[1] = 0f;
                lastPosition[2] = 0f;
            }

        } else {
            synchronized (SyncLock.LOCK) {
                // A new array per call keeps posX, posY and posZ unchanged; only the copy is
                // transformed in place.
                float[] vector = new float[] { posX, posY, posZ };
                transformation.inverseRotateAndTranslateVector(vector, 0, vector, 0, 1);

                lastPosition[0] = vector[0];
                lastPosition[1] = vector[1];
                lastPosition[2] = vector[2];

                outBuffer.position(index * 3);
                outBuffer.put(vector);
            }

        }
    }

    /**
     * Write the given position to this item's slot in outBuffer and remember it
     * 
     * @param outBuffer
     *            the output buffer
     * @param array
     *            the position (x, y, z)
     */
    public void writePositionArray(FloatBuffer outBuffer, float[] array) {
        if (!visible) {
            synchronized (SyncLock.LOCK) {
                outBuffer.position(index * 3);
                outBuffer.put(0f);
                outBuffer.put(0f);
                outBuffer.put(0f);

                lastPosition[0] = 0f;
                lastPosition[1] = 0f;
                lastPosition[2] = 0f;
            }

        } else {
            synchronized (SyncLock.LOCK) {
                lastPosition[0] = array[0];
                lastPosition[1] = array[1];
                lastPosition[2] = array[2];

                outBuffer.position(index * 3);
                outBuffer.put(array);
            }

        }
    }

    /**
     * Write the last written position to this item's slot in outBuffer
     * 
     * @param outBuffer
     *            the output buffer
     */
    public void writeLastPosition(FloatBuffer outBuffer) {
        if (!visible) {
            synchronized (SyncLock.LOCK) {
                outBuffer.position(index * 3);
                outBuffer.put(0f);
                outBuffer.put(0f);
                outBuffer.put(0f);
            }

        } else {
            synchronized (SyncLock.LOCK) {
                outBuffer.position(index * 3);
                outBuffer.put(lastPosition[0]);
                outBuffer.put(lastPosition[1]);
                outBuffer.put(lastPosition[2]);
            }

        }
    }

    /**
     * Write the TexCoordE
     * 
     * @param outTexCoordEBuffer
     *            the Buffer used to store TexCoordE
     */
    public void writeTexCoordE(FloatBuffer outTexCoordEBuffer) {
        synchronized (SyncLock.LOCK) {
            outTexCoordEBuffer.position(index * 2);
            outTexCoordEBuffer.put(texCoordE.x);
            outTexCoordEBuffer.put(texCoordE.y);
        }
    }

    /**
     * Write the Fill Color to the output buffer
     * 
     * @param outBuffer
     */
    public void writeFillColor(FloatBuffer outBuffer) {
        synchronized (SyncLock.LOCK) {
            outBuffer.position(index * 4);
            outBuffer.put(fillColor.red);
            outBuffer.put(fillColor.green);
            outBuffer.put(fillColor.blue);

            outBuffer.put(fillColor.alpha);
        }
    }

    /**
     * Write the Tint to out buffer
     * 
     * @param outBuffer
     */
    public void writeTint(FloatBuffer outBuffer) {
        synchronized (SyncLock.LOCK) {
            outBuffer.position(index * 4);
            outBuffer.put(tint.red);
            outBuffer.put(tint.green);
            outBuffer.put(tint.blue);
            outBuffer.put(tint.alpha);
        }
    }

    /**
     * Write TexCoordB to outBuffer
     * 
     * @param outBuffer
     *            output buffer
     */
    public void writeTexCoordB(FloatBuffer outBuffer) {
        synchronized (SyncLock.LOCK) {
            outBuffer.position(index * 2);
            outBuffer.put(texCoordB.x);
            outBuffer.put(texCoordB.y);
        }
    }

    /**
     * Write TexCoordC to outBuffer
     * 
     * @param outBuffer
     *            output buffer
     */
    public void writeTexCoordC(FloatBuffer outBuffer) {
        synchronized (SyncLock.LOCK) {
            outBuffer.position(index * 2);
            outBuffer.put(texCoordC.x);
            outBuffer.put(texCoordC.y);

        }
    }

    /**
     * Write TexCoordD to outBuffer
     * 
     * @param outBuffer
     *            output buffer
     */
    public void writeTexCoordD(FloatBuffer outBuffer) {
        synchronized (SyncLock.LOCK) {
            outBuffer.position(index * 2);
            outBuffer.put(texCoordD.x);
            outBuffer.put(texCoordD.y);

        }
    }

    /**
     * 
     * @param transformation
     *            transformation3D used to translate
     * @return float[] translated position
     */
    public float[] getTransformedPosition(Transformation3D transformation) {
        float[] vector = new float[] { posX, posY, posZ };
        transformation.translateVector(vector, 0, vector, 0, 1);
        return vector;
    }
}
