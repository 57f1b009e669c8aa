/*
 * Integration tests against a local MariaDB server. start rebuilds media_test from media.sql,
 * points Example at it through media.url, and seeds lessons, sections, materials, series and
 * camps. Every test then shares that database and the two static beans. The tests check ordering,
 * filtering, null results and upsert behaviour.
 */
package com.jz.jar.media;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static com.jz.jooq.media.Tables.*;

import com.jz.jar.media.repository.AiRepository;
import com.jz.jar.media.service.UserAiService;

import java.nio.file.Files;
import java.nio.file.Path;
import java.sql.Connection;
import java.sql.DriverManager;
import java.util.List;

import org.jooq.DSLContext;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Both beans in the example's context, over a database made fresh from media.sql.
 */
public class MediaTest {

    private static AiRepository ai;
    private static UserAiService user;

    @BeforeClass
    public static void start() throws Exception {
        // allowMultiQueries lets the one execute below run the drop, the create, the use and the
        // whole script.
        try (Connection c = DriverManager.getConnection("jdbc:mariadb://localhost:3306/?user=root&allowMultiQueries=true")){
            c.createStatement().execute("DROP DATABASE IF EXISTS media_test; CREATE DATABASE media_test; USE media_test; "
                    + Files.readString(Path.of("src/main/resources/media.sql")));
        }
        // Must come before the context is built, because Example.mediaCtx reads media.url when it
        // creates the bean.
        System.setProperty("media.url", "jdbc:mariadb://localhost:3306/media_test?user=root");
        AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(Example.class);
        ai = ctx.getBean(AiRepository.class);
        user = ctx.getBean(UserAiService.class);
        // Camp times are set one minute ahead of or behind now, so the joinable checks hold
        // whenever the tests run.
        long now = System.currentTimeMillis();
        DSLContext db = ctx.getBean(DSLContext.class);
        // With no column list, values follow the tables' column order. The tests expect a1 (third
        // value 1) to be listed online and a2 (0) not.
        db.insertInto(AI_LESSON).values("a1", "Lesson one", 1).values("a2", "Lesson two", 0).execute();
        // Sections, materials and series are inserted against seq order, so the ordering tests
        // show sorting by seq and not by insertion order.
        db.insertInto(AI_LESSON_SECTION).values("a1", "s2", "Second", 2).values("a1", "s1", "First", 1).execute();
        db.insertInto(AI_LESSON_SECTION_MATERIAL).values("a1", "s2", "m3", 3).values("a1", "s1", "m2", 2).values("a1", "s1", "m1", 1).execute();
        db.insertInto(AI_MATERIAL).values("m1", "Picture", 1).values("m2", "Audio", 0).execute();
        // p2's row checks that getSeries filters by pack.
        db.insertInto(AI_PACK_SERIE).values("p1", "x2", "Two", 2).values("p1", "x1", "One", 1).values("p2", "y1", "Other", 1).execute();
        // Camps 3 and 2 share a future time and camp 1 lies in the past. The tests expect Early
        // before Late, one camp under limit 1, and Closed still found by getCamp.
        db.insertInto(AI_PACK_CAMP).values("p1", 3L, "Late", now + 60000).values("p1", 2L, "Early", now + 60000).values("p1", 1L, "Closed", now - 60000).execute();
    }

    @Test
    public void lessonsAndMaterialsAreFoundAndOnlyOnlineOnesListed(){
        assertEquals("Lesson one", ai.getLesson("a1").getName());
        assertNull(ai.getLesson("none"));
        assertEquals(List.of("a1"), ai.mutiGetOnlineLesson(List.of("a1", "a2")).stream().map(l -> l.getAid()).toList());
        assertEquals("Audio", ai.getMaterial("m2").getName());
        assertEquals(List.of("m1"), ai.mutiGetOnlineMaterials(List.of("m1", "m2")).stream().map(m -> m.getId()).toList());
    }

    @Test
    public void sectionsMaterialsAndSeriesComeInSeqOrderWithinTheirParent(){
        assertEquals(List.of("s1", "s2"), ai.getAiSectionIds("a1"));
        assertEquals("First", ai.getAiSections("a1").get(0).getName());
        assertEquals(List.of("m1", "m2", "m3"), ai.getAiMaterials("a1").stream().map(m -> m.getMaterialId()).toList());
        assertEquals(List.of("m1", "m2"), ai.getAiMaterialIdsInSection("a1", "s1"));
        assertEquals(List.of("x1", "x2"), ai.getSeries("p1").stream().map(s -> s.getSid()).toList());
    }

    @Test
    public void joinableCampsAreOpenForSignUpEarliestFirst(){
        assertEquals(List.of("Early", "Late"), ai.getJoinAbleCampsTimeName("p1", 5).stream().map(c -> c.getCampName()).toList());
        assertEquals(1, ai.getJoinAbleCampsTimeName("p1", 1).size());
        assertEquals(Long.valueOf(2), ai.getRecentJoinAbleCamp("p1"));
        // p2 has no camps, so it has no recent joinable camp.
        assertNull(ai.getRecentJoinAbleCamp("p2"));
        assertEquals("Closed", ai.getCamp("p1", 1).getCampName());
    }

    @Test
    public void campClassesKeepTheFirstRowAndTheRecentIsTheHighestSeq(){
        // The second c1 call with class number 9 and seq 9 must leave the first row, so c2 with
        // seq 2 is the highest seq and counts as the recent class.
        ai.createCampClass("c1", "1", "p1", 2, "Early", 1);
        ai.createCampClass("c2", "2", "p1", 2, "Early", 2);
        ai.createCampClass("c1", "9", "p1", 2, "Early", 9);
        assertEquals("1", ai.getClassInfo("c1").getClassNo());
        assertEquals("c2", ai.getRecentClass("p1", 2).getCid());
    }

    @Test
    public void pictureAndAudioOfOneMaterialLandInOneRow(){
        // Picture first for m1 and audio first for m2 cover both orders of the partial saves.
        user.saveHomeworkPic("su1", "p1", "a1", "s1", "m1", "pic1");
        user.saveHomeworkAudio("su1", "p1", "a1", "s1", "m1", "audio1");
        user.saveHomeworkAudio("su1", "p1", "a1", "s1", "m2", "audio2");
        user.saveHomeworkPic("su1", "p1", "a1", "s1", "m2", "pic2");
        // Sorted because getHomeworks has no set order.
        assertEquals(List.of("m1 pic1 audio1", "m2 pic2 audio2"), user.getHomeworks("su1", "p1", "a1").stream()
                .map(h -> h.getMaterialId() + " " + h.getPic() + " " + h.getAudio()).sorted().toList());
        assertEquals(List.of("m2"), user.mutiGetHomework("su1", "p1", "a1", List.of("m2")).stream().map(h -> h.getMaterialId()).toList());
    }

    @Test
    public void aSecondPackSaveMovesTheUserAndTheCountFollowsTheCid(){
        // u1 and u2 in c1 give 2. u1's later save to c2 updates its row instead of adding one, so
        // c1 falls to 1.
        user.savePack("u1", "su1", "p1", 1, "c1");
        user.savePack("u2", "su2", "p1", 1, "c1");
        assertEquals(2, user.cntPackByCid("c1"));
        user.savePack("u1", "su1", "p1", 2, "c2");
        assertEquals("c2", user.getPack("u1", "p1").getCid());
        assertEquals(1, user.cntPackByCid("c1"));
    }

    @Test
    public void aSecondProgressSaveUpdatesTheRow(){
        // The second save updates the same lesson row, so only one lesson is returned.
        user.saveLesson("su1", "p1", "a1", 0, "s1", "m1");
        user.saveLesson("su1", "p1", "a1", 1, "s2", "m3");
        assertEquals(1, user.getLessons("su1", "p1").size());
        assertEquals("s2", user.getLesson("su1", "p1", "a1").getCurrentSectionId());
        // s1 saved twice and s2 once give two section rows, with s1 at its later material m2.
        user.saveSection("su1", "p1", "a1", "s1", 0, "m1");
        user.saveSection("su1", "p1", "a1", "s1", 1, "m2");
        user.saveSection("su1", "p1", "a1", "s2", 0, "m3");
        assertEquals(2, user.getSections("su1", "p1", "a1").size());
        assertEquals("m2", user.getSection("su1", "p1", "a1", "s1").getCurrentMaterialId());
        assertNull(user.getSection("su1", "p1", "a1", "s3"));
    }

}
