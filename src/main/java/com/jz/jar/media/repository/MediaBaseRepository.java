package com.jz.jar.media.repository;

import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Hands each media repository the jOOQ context of the media database, which the caller provides
 * as the bean mediaCtx.
 */
public abstract class MediaBaseRepository {

    /**
     * Filled by field injection, so a repository made with new keeps this null.
     */
    @Autowired
    protected DSLContext mediaCtx;

}
