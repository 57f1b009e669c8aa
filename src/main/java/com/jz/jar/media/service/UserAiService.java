/*
 * Spring service for per-user AI learning progress: homework pictures and audio, the pack a user
 * joined, and lesson and section status. Each method passes its arguments unchanged to
 * UserAiRepository and returns its result as is, so all query and write behaviour lives there.
 * @Lazy defers creating the bean until it is first needed.
 */
package com.jz.jar.media.service;

import com.jz.jar.media.repository.UserAiRepository;
import com.jz.jooq.media.tables.pojos.UserAiHomework;
import com.jz.jooq.media.tables.pojos.UserAiLesson;
import com.jz.jooq.media.tables.pojos.UserAiLessonSection;
import com.jz.jooq.media.tables.pojos.UserAiPack;

import java.util.Collection;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Lazy
@Service
public class UserAiService {

    @Autowired
    private UserAiRepository userAiRepository;

    public void saveHomeworkPic(String suid, String pid, String aid, String sectionId, String materialId, String pic){
        userAiRepository.saveHomeworkPic(suid, pid, aid, sectionId, materialId, pic);
    }

    public void saveHomeworkAudio(String suid, String pid, String aid, String sectionId, String materialId, String audio){
        userAiRepository.saveHomeworkAudio(suid, pid, aid, sectionId, materialId, audio);
    }

    public List<UserAiHomework> getHomeworks(String suid, String pid, String aid){
        return userAiRepository.getHomeworks(suid, pid, aid);
    }

    public List<UserAiHomework> mutiGetHomework(String suid, String pid, String aid, Collection<String> materialIds){
        return userAiRepository.mutiGetHomework(suid, pid, aid, materialIds);
    }

    /**
     * Takes both uid and suid, while getPack looks a pack up by uid and pid only.
     */
    public void savePack(String uid, String suid, String pid, long openTime, String cid){
        userAiRepository.savePack(uid, suid, pid, openTime, cid);
    }

    public UserAiPack getPack(String uid, String pid){
        return userAiRepository.getPack(uid, pid);
    }

    /**
     * Returns the count the repository reports for packs that carry this class cid.
     */
    public int cntPackByCid(String cid){
        return userAiRepository.cntPackByCid(cid);
    }

    /**
     * status and the current section and material ids are all passed to the repository in one
     * call.
     */
    public void saveLesson(String suid, String pid, String aid, int status, String currentSectionId, String currentMaterialId){
        userAiRepository.saveLesson(suid, pid, aid, status, currentSectionId, currentMaterialId);
    }

    public List<UserAiLesson> getLessons(String suid, String pid){
        return userAiRepository.getLessons(suid, pid);
    }

    public UserAiLesson getLesson(String suid, String pid, String aid){
        return userAiRepository.getLesson(suid, pid, aid);
    }

    /**
     * Same pattern one level down, keyed additionally by sectionId and tracking only the current
     * material.
     */
    public void saveSection(String suid, String pid, String aid, String sectionId, int status, String currentMaterialId){
        userAiRepository.saveSection(suid, pid, aid, sectionId, status, currentMaterialId);
    }

    public List<UserAiLessonSection> getSections(String suid, String pid, String aid){
        return userAiRepository.getSections(suid, pid, aid);
    }

    public UserAiLessonSection getSection(String suid, String pid, String aid, String sectionId){
        return userAiRepository.getSection(suid, pid, aid, sectionId);
    }

}
