/*
 * Reads AI lesson content (lessons, their sections, section materials, materials), pack series and
 * joinable camps with jOOQ through the inherited mediaCtx, and inserts camp classes. List queries
 * that belong to a lesson or pack sort by the SEQ column ascending, so callers get items in
 * display order. Camp queries key a camp by pid plus OPEN_TIME: getRecentJoinAbleCamp finds an
 * open time that getCamp and getRecentClass can then use, and createCampClass adds a class under
 * that same key. Single-row lookups return null when nothing matches.
 */
package com.jz.jar.media.repository;

import com.jz.jooq.media.Tables;
import com.jz.jooq.media.tables.AiLesson;
import com.jz.jooq.media.tables.AiLessonSection;
import com.jz.jooq.media.tables.AiLessonSectionMaterial;
import com.jz.jooq.media.tables.AiMaterial;
import com.jz.jooq.media.tables.AiPackCamp;
import com.jz.jooq.media.tables.AiPackCampClass;
import com.jz.jooq.media.tables.AiPackSerie;

import java.util.Collection;
import java.util.List;

import org.springframework.stereotype.Repository;

@Repository
public class AiRepository extends MediaBaseRepository {

    /**
     * Short aliases for the generated table objects that every query in this class uses.
     */
    private static final AiLesson AL = Tables.AI_LESSON;
    private static final AiLessonSection ALS = Tables.AI_LESSON_SECTION;
    private static final AiLessonSectionMaterial ALSM = Tables.AI_LESSON_SECTION_MATERIAL;
    private static final AiMaterial AM = Tables.AI_MATERIAL;
    private static final AiPackSerie APS = Tables.AI_PACK_SERIE;
    private static final AiPackCamp APC = Tables.AI_PACK_CAMP;
    private static final AiPackCampClass APCC = Tables.AI_PACK_CAMP_CLASS;

    /**
     * fetchAnyInto maps the first matching row, or returns null when no row has this aid.
     */
    public com.jz.jooq.media.tables.pojos.AiLesson getLesson(String aid){
        return mediaCtx.selectFrom(AL).where(AL.AID.eq(aid)).fetchAnyInto(com.jz.jooq.media.tables.pojos.AiLesson.class);
    }

    /**
     * Only rows with STATUS 1 are kept and no order is applied, so the result can be shorter than
     * aids and need not follow its order.
     */
    public List<com.jz.jooq.media.tables.pojos.AiLesson> mutiGetOnlineLesson(Collection<String> aids){
        return mediaCtx.selectFrom(AL).where(AL.AID.in(aids).and(AL.STATUS.eq(1))).fetchInto(com.jz.jooq.media.tables.pojos.AiLesson.class);
    }

    public List<com.jz.jooq.media.tables.pojos.AiLessonSection> getAiSections(String aid){
        return mediaCtx.selectFrom(ALS).where(ALS.AID.eq(aid)).orderBy(ALS.SEQ.asc()).fetchInto(com.jz.jooq.media.tables.pojos.AiLessonSection.class);
    }

    /**
     * Same filter and SEQ order as getAiSections, but only the section ids are fetched.
     */
    public List<String> getAiSectionIds(String aid){
        return mediaCtx.select(ALS.SECTION_ID).from(ALS).where(ALS.AID.eq(aid)).orderBy(ALS.SEQ.asc())
                .fetchInto(String.class);
    }

    /**
     * Returns every material link of the lesson across all its sections, in a single SEQ ordering.
     */
    public List<com.jz.jooq.media.tables.pojos.AiLessonSectionMaterial> getAiMaterials(String aid){
        return mediaCtx.selectFrom(ALSM).where(ALSM.AID.eq(aid)).orderBy(ALSM.SEQ.asc()).fetchInto(com.jz.jooq.media.tables.pojos.AiLessonSectionMaterial.class);
    }

    /**
     * Both aid and sectionId must match, so a section id reused in another lesson is not mixed in.
     */
    public List<String> getAiMaterialIdsInSection(String aid, String sectionId){
        return mediaCtx.select(ALSM.MATERIAL_ID).from(ALSM).where(ALSM.AID.eq(aid).and(ALSM.SECTION_ID.eq(sectionId)))
                .orderBy(ALSM.SEQ.asc()).fetchInto(String.class);
    }

    public com.jz.jooq.media.tables.pojos.AiMaterial getMaterial(String id){
        return mediaCtx.selectFrom(AM).where(AM.ID.eq(id)).fetchAnyInto(com.jz.jooq.media.tables.pojos.AiMaterial.class);
    }

    /**
     * Like mutiGetOnlineLesson, ids with no STATUS 1 row are simply missing from the list.
     */
    public List<com.jz.jooq.media.tables.pojos.AiMaterial> mutiGetOnlineMaterials(Collection<String> ids){
        return mediaCtx.selectFrom(AM).where(AM.ID.in(ids).and(AM.STATUS.eq(1))).fetchInto(com.jz.jooq.media.tables.pojos.AiMaterial.class);
    }

    public List<com.jz.jooq.media.tables.pojos.AiPackSerie> getSeries(String pid){
        return mediaCtx.selectFrom(APS).where(APS.PID.eq(pid)).orderBy(APS.SEQ.asc()).fetchInto(com.jz.jooq.media.tables.pojos.AiPackSerie.class);
    }

    /**
     * Keeps camps whose SIGN_END_TIME, in epoch milliseconds, is at or after now, earliest
     * OPEN_TIME first, at most size rows. Only openTime and campName are selected, so the other
     * fields of each returned AiPackCamp are left unset.
     */
    public List<com.jz.jooq.media.tables.pojos.AiPackCamp> getJoinAbleCampsTimeName(String pid, int size){
        return mediaCtx.select(APC.OPEN_TIME, APC.CAMP_NAME).from(APC)
                .where(APC.PID.eq(pid).and(APC.SIGN_END_TIME.ge(System.currentTimeMillis())))
                .orderBy(APC.OPEN_TIME.asc()).limit(size).fetchInto(com.jz.jooq.media.tables.pojos.AiPackCamp.class);
    }

    /**
     * Uses the same filter and order as getJoinAbleCampsTimeName, so it yields the open time of
     * the first camp that call would return with size 1, or null when none is still joinable.
     */
    public Long getRecentJoinAbleCamp(String pid){
        return mediaCtx.select(APC.OPEN_TIME).from(APC)
                .where(APC.PID.eq(pid).and(APC.SIGN_END_TIME.ge(System.currentTimeMillis())))
                .orderBy(APC.OPEN_TIME.asc()).limit(1).fetchAnyInto(Long.class);
    }

    public com.jz.jooq.media.tables.pojos.AiPackCamp getCamp(String pid, long openTime){
        return mediaCtx.selectFrom(APC).where(APC.PID.eq(pid).and(APC.OPEN_TIME.eq(openTime)))
                .fetchAnyInto(com.jz.jooq.media.tables.pojos.AiPackCamp.class);
    }

    /**
     * Orders by SEQ descending with limit 1, so it returns the class with the highest SEQ for this
     * camp, or null if the camp has no classes yet.
     */
    public com.jz.jooq.media.tables.pojos.AiPackCampClass getRecentClass(String pid, long openTime){
        return mediaCtx.selectFrom(APCC).where(APCC.PID.eq(pid).and(APCC.OPEN_TIME.eq(openTime))).orderBy(APCC.SEQ.desc())
                .limit(1).fetchAnyInto(com.jz.jooq.media.tables.pojos.AiPackCampClass.class);
    }

    /**
     * onDuplicateKeyIgnore makes a key collision a silent no-op instead of an error, so a repeated
     * call neither throws nor overwrites, and the caller cannot tell whether a row was added.
     * CREATE_TIME is stamped with the current epoch milliseconds.
     */
    public void createCampClass(String cid, String classNo, String pid, long openTime, String campName, int seq){
        mediaCtx.insertInto(APCC, APCC.CID, APCC.CLASS_NO, APCC.PID, APCC.OPEN_TIME, APCC.CAMP_NAME, APCC.SEQ, APCC.CREATE_TIME)
                .values(cid, classNo, pid, openTime, campName, seq, System.currentTimeMillis()).onDuplicateKeyIgnore().execute();
    }

    public com.jz.jooq.media.tables.pojos.AiPackCampClass getClassInfo(String cid){
        return mediaCtx.selectFrom(APCC).where(APCC.CID.eq(cid)).fetchAnyInto(com.jz.jooq.media.tables.pojos.AiPackCampClass.class);
    }

}
