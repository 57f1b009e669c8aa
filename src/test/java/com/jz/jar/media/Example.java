/*
 * Spring configuration and demo entry point. It supplies the DSLContext that the scanned beans
 * receive, then creates a camp class, enrols one user in it and prints the class, the pack and the
 * class's user count.
 */
package com.jz.jar.media;

import com.jz.jar.media.repository.AiRepository;
import com.jz.jar.media.service.UserAiService;

import org.jooq.DSLContext;
import org.jooq.impl.DSL;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;

/**
 * A caller of the library: it hands in the mediaCtx bean, made from the JDBC URL in the system
 * property media.url, and scans com.jz.jar.media.
 */
@Configuration
@ComponentScan("com.jz.jar.media")
public class Example {

    @Bean
    public DSLContext mediaCtx(){
        // With media.url unset this falls back to a local database named test, so the property
        // must be set before the context is built.
        return DSL.using(System.getProperty("media.url", "jdbc:mariadb://localhost:3306/test?user=root"));
    }

    public static void main(String[] args){
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(Example.class)){
            AiRepository ai = ctx.getBean(AiRepository.class);
            UserAiService user = ctx.getBean(UserAiService.class);
            ai.createCampClass("c1", "1", "p1", 1767225600000L, "Winter camp", 1);
            user.savePack("u1", "su1", "p1", 1767225600000L, "c1");
            System.out.println(ai.getClassInfo("c1") + "\n" + user.getPack("u1", "p1") + "\nusers in c1: " + user.cntPackByCid("c1"));
        }
    }

}
