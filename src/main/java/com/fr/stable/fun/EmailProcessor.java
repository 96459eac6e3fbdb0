package com.fr.stable.fun;

import com.fr.stable.fun.mark.Immutable;
import java.util.Map;

public interface EmailProcessor extends Immutable {

    String encodeEmailText(String content);

    String charset();

    Map<String,Object> loadMailProperties(String host, String encryption, String port, String fromEmailAddress, String password);
}
