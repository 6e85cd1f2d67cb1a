/*
 * Starts the Spring Boot application and builds three shared clients. The first is a Redisson
 * client for one Redis server at callback.redis.address. The second is a RedisTools wrapper around
 * that client, and the third is an SqsService rooted at callback.sqs.folder. Bean names come from
 * fully qualified class names, so component classes that share a simple name in different packages
 * still get distinct bean names.
 */
package com.calnelor.callback;

import com.calnelor.callback.common.RedisTools;
import com.calnelor.xplat.aws.sqs.SqsService;

import org.redisson.Redisson;
import org.redisson.api.RedissonClient;
import org.redisson.config.Config;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.FullyQualifiedAnnotationBeanNameGenerator;

@SpringBootApplication(nameGenerator = FullyQualifiedAnnotationBeanNameGenerator.class)
public class CallbackApplication {

    public static void main(String[] args) {
        SpringApplication.run(CallbackApplication.class, args);
    }

    /**
     * destroyMethod makes the context call shutdown when it closes, which releases the connections
     * and threads that Redisson.create opened.
     */
    @Bean(destroyMethod = "shutdown")
    public RedissonClient redissonClient(@Value("${callback.redis.address}") String address) {
        Config config = new Config();
        config.useSingleServer().setAddress(address);
        return Redisson.create(config);
    }

    @Bean
    public RedisTools redisTools(RedissonClient redissonClient) {
        return new RedisTools(redissonClient);
    }

    @Bean
    public SqsService sqsService(@Value("${callback.sqs.folder}") String folder) {
        return new SqsService(folder);
    }
}
