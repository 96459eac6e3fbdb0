package com.fr.stable.bridge.event;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.fr.stable.bridge.event.StableFactoryResourceType.TYPE_CSS;
import static com.fr.stable.bridge.event.StableFactoryResourceType.TYPE_JS;
import static org.junit.Assert.assertEquals;

public class StableFactoryMessageTransponderTest {

    @Test
    public void producersReInjectOnlyTheirTypesUntilRemoved() {
        final List<String> calls = new ArrayList<String>();
        StableFactoryProducer js = type -> calls.add("js:" + type);
        StableFactoryProducer both = type -> calls.add("both:" + type);
        StableFactoryMessageTransponder transponder = StableFactoryMessageTransponder.getInstance();
        transponder.addProducer(js, new StableFactoryResourceType[]{TYPE_JS});
        transponder.addProducer(both, new StableFactoryResourceType[]{TYPE_JS, TYPE_CSS});
        try {
            transponder.reInject(TYPE_CSS);
            transponder.reInject(TYPE_JS);
            transponder.removeProducer(js);
            transponder.reInject(TYPE_JS);
            assertEquals(Arrays.asList("both:TYPE_CSS", "js:TYPE_JS", "both:TYPE_JS", "both:TYPE_JS"), calls);
        } finally {
            transponder.removeProducer(js);
            transponder.removeProducer(both);
        }
    }
}
