/*
 * Stand-in for the platform's SQS client com.calnelor.xplat.aws.sqs.SqsService, which no
 * registry serves. In place of Amazon SQS it appends each message, with its attributes, as one
 * JSON line to a file named after the queue (the last part of a queue URL) in a local folder.
 */
package com.calnelor.xplat.aws.sqs;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.LinkedHashMap;
import java.util.Map;

import net.wicp.tams.common.Result;

public class SqsService {
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final Path folder;

    public SqsService(String folder) {
        this.folder = Paths.get(folder);
    }

    public synchronized Result sendStrMsg(String queue, String content, Map<String, String> properties) {
        String queueName = queue == null ? "" : queue.substring(queue.lastIndexOf('/') + 1).trim();
        if (queueName.isEmpty()) {
            return Result.getError("queue is empty: " + queue);
        }
        Map<String, Object> message = new LinkedHashMap<>();
        message.put("body", content);
        message.put("attributes", properties);
        try {
            Files.createDirectories(folder);
            String line = MAPPER.writeValueAsString(message) + "\n";
            Files.write(folder.resolve(queueName), line.getBytes(StandardCharsets.UTF_8),
                    StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            return Result.getSuc();
        } catch (IOException | RuntimeException e) {
            return Result.getError("send to queue " + queueName + " failed: " + e.getMessage());
        }
    }
}
