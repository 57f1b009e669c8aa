/*
 * Keeps a user's AI-course progress in the media database through the inherited mediaCtx, one jOOQ
 * statement per method. It covers four tables: homework per material, pack enrolment per uid and
 * pid, lesson progress per aid, and section progress per section. Each save is one INSERT ... ON
 * DUPLICATE KEY UPDATE, so the tables' own primary or unique keys decide which row already exists.
 */
package com.jz.jar.media.repository;

import com.jz.jooq.media.Tables;
import com.jz.jooq.media.tables.UserAiHomework;
import com.jz.jooq.media.tables.UserAiLesson;
import com.jz.jooq.media.tables.UserAiLessonSection;
import com.jz.jooq.media.tables.UserAiPack;

import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Repository;

/**
 * Each user's homework, pack enrolment, lesson and section progress. Saves insert the row or update
 * the existing one; single-row getters return null when nothing matches.
 */
@Repository
public class UserAiRepository extends MediaBaseRepository {

    /**
     * Static handles on the generated tables, used to name tables and columns in the queries
     * below.
     */
    private static final UserAiHomework UAH = Tables.USER_AI_HOMEWORK;
    private static final UserAiPack UAP = Tables.USER_AI_PACK;
    private static final UserAiLesson UAL = Tables.USER_AI_LESSON;
    private static final UserAiLessonSection UALS = Tables.USER_AI_LESSON_SECTION;

    /**
     * Sets only PIC of the material's row, so a saved audio is kept.
     */
    public void saveHomeworkPic(String suid, String pid, String aid, String sectionId, String materialId, String pic){
        // Only the key columns and PIC are inserted, so a new row's AUDIO takes the table default.
        // The test saves pic1 then audio1 for m1, and audio2 then pic2 for m2, and reads back two
        // full rows.
        mediaCtx.insertInto(UAH, UAH.SUID, UAH.PID, UAH.AID, UAH.SECTION_ID, UAH.MATERIAL_ID, UAH.PIC)
                .values(suid, pid, aid, sectionId, materialId, pic).onDuplicateKeyUpdate().set(UAH.PIC, pic).execute();
    }

    /**
     * Sets only AUDIO of the material's row, so a saved picture is kept.
     */
    public void saveHomeworkAudio(String suid, String pid, String aid, String sectionId, String materialId, String audio){
        // Saving the same material twice leaves one row holding the later audio.
        mediaCtx.insertInto(UAH, UAH.SUID, UAH.PID, UAH.AID, UAH.SECTION_ID, UAH.MATERIAL_ID, UAH.AUDIO)
                .values(suid, pid, aid, sectionId, materialId, audio).onDuplicateKeyUpdate().set(UAH.AUDIO, audio).execute();
    }

    /**
     * Rows for every section and material of one lesson; no match gives an empty list.
     */
    public List<com.jz.jooq.media.tables.pojos.UserAiHomework> getHomeworks(String suid, String pid, String aid){
        return mediaCtx.selectFrom(UAH).where(UAH.SUID.eq(suid).and(UAH.PID.eq(pid)).and(UAH.AID.eq(aid)))
                .fetchInto(com.jz.jooq.media.tables.pojos.UserAiHomework.class);
    }

    /**
     * Ids with no saved row are just absent, so the result can be shorter than materialIds, and an
     * empty collection matches nothing.
     */
    public List<com.jz.jooq.media.tables.pojos.UserAiHomework> mutiGetHomework(String suid, String pid, String aid, Collection<String> materialIds){
        return mediaCtx.selectFrom(UAH).where(UAH.SUID.eq(suid).and(UAH.PID.eq(pid)).and(UAH.AID.eq(aid)).and(UAH.MATERIAL_ID.in(materialIds)))
                .fetchInto(com.jz.jooq.media.tables.pojos.UserAiHomework.class);
    }

    /**
     * One row per uid and pid; saving again replaces suid, open time and cid.
     */
    public void savePack(String uid, String suid, String pid, long openTime, String cid){
        // The key columns stay, so a second save moves the user to the new cid: u1 going from c1
        // to c2 drops the c1 count from 2 to 1.
        mediaCtx.insertInto(UAP, UAP.UID, UAP.SUID, UAP.PID, UAP.OPEN_TIME, UAP.CID).values(uid, suid, pid, openTime, cid)
                .onDuplicateKeyUpdate().set(UAP.SUID, suid).set(UAP.OPEN_TIME, openTime).set(UAP.CID, cid).execute();
    }

    public com.jz.jooq.media.tables.pojos.UserAiPack getPack(String uid, String pid){
        // fetchAnyInto takes one row if several match.
        return mediaCtx.selectFrom(UAP).where(UAP.UID.eq(uid).and(UAP.PID.eq(pid))).fetchAnyInto(com.jz.jooq.media.tables.pojos.UserAiPack.class);
    }

    /**
     * Counts rows with this CID across all packs and users; an unknown cid gives 0.
     */
    public int cntPackByCid(String cid){
        return mediaCtx.fetchCount(UAP, UAP.CID.eq(cid));
    }

    /**
     * Saving again replaces status and the current section and material ids.
     */
    public void saveLesson(String suid, String pid, String aid, int status, String currentSectionId, String currentMaterialId){
        // In the test, status 0 at s1/m1 then status 1 at s2/m3 leaves one row at s2.
        mediaCtx.insertInto(UAL, UAL.SUID, UAL.PID, UAL.AID, UAL.STATUS, UAL.CURRENT_SECTION_ID, UAL.CURRENT_MATERIAL_ID)
                .values(suid, pid, aid, status, currentSectionId, currentMaterialId).onDuplicateKeyUpdate().set(UAL.STATUS, status)
                .set(UAL.CURRENT_SECTION_ID, currentSectionId).set(UAL.CURRENT_MATERIAL_ID, currentMaterialId).execute();
    }

    /**
     * No ORDER BY, so the rows come in no set order.
     */
    public List<com.jz.jooq.media.tables.pojos.UserAiLesson> getLessons(String suid, String pid){
        return mediaCtx.selectFrom(UAL).where(UAL.SUID.eq(suid).and(UAL.PID.eq(pid))).fetchInto(com.jz.jooq.media.tables.pojos.UserAiLesson.class);
    }

    public com.jz.jooq.media.tables.pojos.UserAiLesson getLesson(String suid, String pid, String aid){
        return mediaCtx.selectFrom(UAL).where(UAL.SUID.eq(suid).and(UAL.PID.eq(pid)).and(UAL.AID.eq(aid)))
                .fetchAnyInto(com.jz.jooq.media.tables.pojos.UserAiLesson.class);
    }

    /**
     * Saving again replaces status and the current material id.
     */
    public void saveSection(String suid, String pid, String aid, String sectionId, int status, String currentMaterialId){
        // SECTION_ID is matched but not updated, so each section keeps its own row.
        mediaCtx.insertInto(UALS, UALS.SUID, UALS.PID, UALS.AID, UALS.SECTION_ID, UALS.STATUS, UALS.CURRENT_MATERIAL_ID)
                .values(suid, pid, aid, sectionId, status, currentMaterialId).onDuplicateKeyUpdate().set(UALS.STATUS, status)
                .set(UALS.CURRENT_MATERIAL_ID, currentMaterialId).execute();
    }

    public List<com.jz.jooq.media.tables.pojos.UserAiLessonSection> getSections(String suid, String pid, String aid){
        return mediaCtx.selectFrom(UALS).where(UALS.SUID.eq(suid).and(UALS.PID.eq(pid)).and(UALS.AID.eq(aid)))
                .fetchInto(com.jz.jooq.media.tables.pojos.UserAiLessonSection.class);
    }

    /**
     * The test checks that an unsaved s3 gives null.
     */
    public com.jz.jooq.media.tables.pojos.UserAiLessonSection getSection(String suid, String pid, String aid, String sectionId){
        return mediaCtx.selectFrom(UALS).where(UALS.SUID.eq(suid).and(UALS.PID.eq(pid)).and(UALS.AID.eq(aid)).and(UALS.SECTION_ID.eq(sectionId)))
                .fetchAnyInto(com.jz.jooq.media.tables.pojos.UserAiLessonSection.class);
    }

}
