/*
 * Row kinds on the medal wall: a title row or a content row.
 */
package com.baidu.eyeprotection.main.medalwall.data;

public interface MedalWallLine {
    enum Type {
        TitleLine, ContentLine,
    }

    Type getType();
}
