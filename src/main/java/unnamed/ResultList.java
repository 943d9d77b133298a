/*
 * Wraps a list of items. The view-model constructor stores a one-element list holding
 * FutureUtils.of(viewModel), and wrapStream wraps a handler in a ResultMappingHandler that builds
 * a ResultList from each ViewHolderBase.
 */
package unnamed;

import java.util.Collections;
import java.util.List;

public final class ResultList {
   public final List items;

   public ResultList(ViewHolderBase viewModel) {
      this.items = Collections.singletonList(FutureUtils.of(viewModel));
   }

   public ResultList(List items) {
      this.items = items;
   }

   public static MediaRequestHandler wrapStream(MediaRequestHandler chunkedStream) {
      return new ResultMappingHandler(chunkedStream, (Mapper<ViewHolderBase, ResultList>) ResultList::new);
   }
}
