/*
 * Checks that FileUtil splits a title at its first season or episode tag into a trimmed name and
 * an upper-cased tag, and that a tag glued to a word, as in Class1S01, leaves the details empty.
 */
package com.obroria.playerxtreme.model.bl;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class FileUtilTest {

    @Test
    public void titleSplitsAtTheFirstSeasonOrEpisodeTag() {
        assertEquals("Lost", FileUtil.getTitleName("Lost S01E02 Pilot"));
        assertEquals("S01E02", FileUtil.getTitleDetails("Lost S01E02 Pilot"));
        assertEquals("the wire", FileUtil.getTitleName(" the wire s3 "));
        assertEquals("S3", FileUtil.getTitleDetails(" the wire s3 "));
        assertEquals("Class1S01", FileUtil.getTitleName(" Class1S01 "));
        assertEquals("", FileUtil.getTitleDetails("Class1S01"));
        assertEquals("", FileUtil.getTitleDetails("Heat"));
    }
}
